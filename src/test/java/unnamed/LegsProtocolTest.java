/*
 * Checks the encoding of LEGS message ids and of typed, length-prefixed parameters, both by round
 * trips and against hand-built byte arrays. Malformed input must fail with ParameterException or
 * InvalidParamException. Each parameter's wire form is its basic type byte, its name byte, then a
 * little-endian value or length, as the cases below show.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * LEGS wire pieces: the 4-byte message id and the little-endian TLV parameters.
 */
public class LegsProtocolTest {

    @Test
    public void messageIdEncodesAndDecodesEveryType() {
        // Type 4 must encode to these four bytes. The loop then round-trips every name in
        // messageNames through toBytes and the four-byte constructor.
        assertArrayEquals(new byte[]{0x01, (byte) 0x80, 0x04, 0x50}, new LegsMessageId(4).toBytes());
        for (int type = 0; type < LegsMessageId.messageNames.length; type++) {
            byte[] b = new LegsMessageId(type).toBytes();
            assertEquals(LegsMessageId.messageNames[type], type,
                    new LegsMessageId(b[0], b[1], b[2], b[3]).getMessageType());
        }
    }

    @Test
    public void unknownMessageIdIsRejected() {
        assertRejected((byte) 0x01, (byte) 0x00, (byte) 0x04, (byte) 0x50); // bad MSB
        assertRejected((byte) 0x01, (byte) 0x80, (byte) 0x05, (byte) 0x50); // bad LSB for TCP data
        try {
            new LegsMessageId(16); // leaves component 0, which is unknown
            fail("type 16 accepted");
        } catch (ParameterException expected) {
        }
    }

    @Test
    public void fixedSizeParameterEncodesAndDecodesLittleEndianUnsigned() {
        UInt16Parameter port = new UInt16Parameter(2, 0xABCD);
        // Type byte 2 (UI16) and name byte 2 come first, then the value low byte first: 0xABCD is
        // written as CD, AB, and reads back as 43981.
        assertArrayEquals(new byte[]{2, 2, (byte) 0xCD, (byte) 0xAB}, port.getContents());
        UInt16Parameter read = new UInt16Parameter(port.getContents());
        assertEquals("TCP_PORT (type = UI16, size = 4, contents = 43981)", read.toString());
        assertEquals(port, read);
    }

    @Test
    public void variableLengthParameterEncodesLengthAndDecodesValue() {
        byte[] data = new byte[300];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        byte[] wire = new ArrayParameter(data, (byte) 3).getContents();
        // 300 value bytes plus a 4-byte header. The length is written low byte first as 44 and 1,
        // since 1 * 256 + 44 = 300.
        assertEquals(304, wire.length);
        assertArrayEquals(new byte[]{6, 3, 44, 1}, new byte[]{wire[0], wire[1], wire[2], wire[3]});
        assertArrayEquals(data, new ArrayParameter(wire).getValue());
        // Type 8 is TEXT, and its length byte of 6 selects the six characters that follow.
        assertEquals("zone-1", new TextParameter(new byte[]{8, 11, 6, 0, 'z', 'o', 'n', 'e', '-', '1'}).getText());
    }

    @Test
    public void decoderRejectsWrongLengthTypeOrName() {
        assertInvalid(new byte[]{6, 3, 3, 0, 1, 2});       // declares 3 value bytes, holds 2
        assertInvalid(new byte[]{8, 3, 1, 0, 1});          // TEXT type for TCP_DATA, which is an ARRAY
        assertInvalid(new byte[]{6, 0, 1, 0, 1});          // name 0
        assertInvalid(new byte[]{6, 18, 1, 0, 1});         // name past the table
        try {
            new UInt16Parameter(new byte[]{3, 2, 1, 0});   // UI32 type byte read as UI16
            fail("wrong basic type accepted");
        } catch (InvalidParamException expected) {
        }
        try {
            // 65536 is one past the largest unsigned 16-bit value, 65535.
            new UInt16Parameter(2, 65536);
            fail("out-of-range UI16 accepted");
        } catch (InvalidParamException expected) {
        }
    }

    private static void assertRejected(byte c, byte msb, byte lsb, byte comp) {
        try {
            new LegsMessageId(c, msb, lsb, comp);
            fail("bad message id accepted");
        } catch (ParameterException expected) {
        }
    }

    /**
     * Every case decodes through ArrayParameter, so each byte array must be refused for its own
     * single flaw.
     */
    private static void assertInvalid(byte[] wire) {
        try {
            new ArrayParameter(wire);
            fail("bad parameter accepted");
        } catch (InvalidParamException expected) {
        }
    }
}
