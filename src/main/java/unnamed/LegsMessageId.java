/*
 * Holds a LEGS message ID as four bytes, message class, MSB, LSB type and component ID, and maps
 * them to and from a type number 0 to 15 that indexes messageNames. Both public constructors end
 * in resolveType, which throws ParameterException for any combination outside its table, so every
 * instance holds one of the sixteen known IDs, and no method reassigns the fields afterwards. The
 * int constructor fills the bytes from a switch that mirrors resolveType; toBytes returns the
 * bytes, while toString, equals and getMessageType work on the type number.
 */
package unnamed;

/**
 * LEGS This class represents protocol message IDs
 */
public final class LegsMessageId {

    /**
     * Indexed by type number: entry n names the ID the int constructor builds for n, so
     * messageNames[7] is SPP_MESSAGE_REQ, built as class 0x0a, LSB 0x00, component 0x51.
     */
    public static final String[] messageNames = new String[]{"TCP_OPEN_IND", "TCP_OPEN_RSP", "TCP_OPEN_RSP_NEG", "TCP_DATA_EVT", "TCP_DATA_CMD", "TCP_CLOSE_EVT", "TCP_CLOSE_CMD", "SPP_MESSAGE_REQ", "SPP_MESSAGE_CNF", "SPP_MESSAGE_CNF_NEG", "ZONE_INFO_CMD", "CHECK_UPDATES_REQ", "CHECK_UPDATES_CNF", "CHECK_UPDATES_CNF_NEG", "CHECK_INBOX_REQ", "CHECK_INBOX_CNF"};
    private byte messageClass;
    /**
     * -128 is the byte 0x80, the only MSB resolveType accepts; the private constructor never
     * assigns msb, so this initializer is what lets IDs built from a type number pass validation.
     */
    private byte msb = -128;
    private byte lsbType;
    private byte componentId;

    /**
     * Throws ParameterException unless the four bytes form one of the known message IDs.
     */
    public LegsMessageId(byte messageClass, byte msb, byte lsbType, byte componentId) {
        this.messageClass = messageClass;
        this.msb = msb;
        this.lsbType = lsbType;
        this.componentId = componentId;
        // Runs after all four fields are set because it reads them directly; the returned type
        // number is dropped, so the call only serves to throw on an unknown ID.
        this.resolveType();
    }

    /**
     * Constructs a message ID for the specified message type.
     *
     * @param messageType Message type identifier.
     */
    private LegsMessageId(int messageType, byte dummy) {

        // A type outside 0 to 15 leaves all three bytes at 0, so resolveType throws ParameterException
        // for the unknown component ID.
        switch (messageType) {
            // Case numbers are messageNames indices; each triple must stay in step with
            // resolveType, otherwise the call at the end throws for a type that should be valid.
            case 0: //TCP_OPEN_IND
                messageClass = 0x00;
                lsbType = 0x00;
                componentId = 0x50;
                break;
            case 1: //TCP_OPEN_RSP
                messageClass = 0x00;
                lsbType = 0x01;
                componentId = 0x50;
                break;
            case 2: //TCP_OPEN_RSP_NEG
                messageClass = 0x00;
                lsbType = 0x05;
                componentId = 0x50;
                break;
            case 3: //TCP_DATA_EVT
                messageClass = 0x01;
                lsbType = 0x06;
                componentId = 0x50;
                break;
            case 4: //TCP_DATA_CMD
                messageClass = 0x01;
                lsbType = 0x04;
                componentId = 0x50;
                break;
            case 5: //TCP_CLOSE_EVT
                messageClass = 0x02;
                lsbType = 0x06;
                componentId = 0x50;
                break;
            case 6: //TCP_CLOSE_CMD
                messageClass = 0x02;
                lsbType = 0x04;
                componentId = 0x50;
                break;

            // Component 0x51 also carries types 14 and 15; class 0x0a versus 0x0b tells the SPP
            // and CHECK_INBOX families apart.
            case 7: //SPP_MESSAGE_REQ
                messageClass = 0x0a;
                lsbType = 0x00;
                componentId = 0x51;
                break;
            case 8: //SPP_MESSAGE_CNF
                messageClass = 0x0a;
                lsbType = 0x01;
                componentId = 0x51;
                break;
            case 9: //SPP_MESSAGE_CNF_NEG
                messageClass = 0x0a;
                lsbType = 0x05;
                componentId = 0x51;
                break;

            // Component 0x52 has only this ID; 0x53 has the three CHECK_UPDATES IDs, all under
            // class 0x1e.
            case 10: //ZONE_INFO_CMD
                messageClass = 0x14;
                lsbType = 0x04;
                componentId = 0x52;
                break;
            case 11: //CHECK_UPDATES_REQ
                messageClass = 0x1e;
                lsbType = 0x00;
                componentId = 0x53;
                break;
            case 12: //CHECK_UPDATES_CNF
                messageClass = 0x1e;
                lsbType = 0x01;
                componentId = 0x53;
                break;
            case 13: //CHECK_UPDATES_CNF_NEG
                messageClass = 0x1e;
                lsbType = 0x05;
                componentId = 0x53;
                break;
            case 14: //CHECK_INBOX_REQ
                messageClass = 0x0b;
                lsbType = 0x00;
                componentId = 0x51;
                break;
            case 15: //CHECK_INBOX_CNF
                messageClass = 0x0b;
                lsbType = 0x01;
                componentId = 0x51;
                break;
            default:
                break;
        }

        this.resolveType();
    }

    /**
     * Inverse of the switch in the private constructor: maps componentId, messageClass and lsbType
     * back to a type number, and throws ParameterException for any other combination. In the table, LSB
     * 0x00 marks REQ/IND, 0x01 CNF/RSP, 0x05 the negative reply, 0x04 CMD and 0x06 EVT.
     */
    private int resolveType() {
        // Every path to the return assigns type, because each unmatched class or LSB throws; the
        // initial 0 is never returned without a branch setting it.
        int type = 0;

        // Checked before the component lookup, so a wrong MSB is reported even when the other
        // three bytes form a known ID.
        if (msb != -128) {
            throw new ParameterException("LEGS unexpected message type MSB");
        }

        // Dispatch runs component, then class, then LSB. Example: bytes 0x01, 0x80, 0x06, 0x50
        // take case 0x50, class 0x01, LSB 0x06 and give 3, TCP_DATA_EVT.
        switch (componentId) {
            case 0x50:
                if (messageClass == 0x00) {
                    switch (lsbType) {
                        case 0x00: //TCP_OPEN_IND  
                            type = 0;
                            break;
                        case 0x01: //TCP_OPEN_RSP
                            type = 1;
                            break;
                        case 0x05: //TCP_OPEN_RSP_NEG  
                            type = 2;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else if (messageClass == 0x02) {
                    switch (lsbType) {
                        case 0x04: //TCP_CLOSE_CMD
                            type = 6;
                            break;
                        case 0x06: //TCP_CLOSE_EVT
                            type = 5;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else if (messageClass == 0x01) {
                    switch (lsbType) {
                        case 0x04: //TCP_DATA_CMD
                            type = 4;
                            break;
                        case 0x06: //TCP_DATA_EVT
                            type = 3;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else {
                    // A class that component 0x50 does not use ends here, with the same LSB
                    // message as a bad LSB.
                    throw new ParameterException("LEGS unexpected message type LSB");
                }
                break;

            case 0x51:
                if (messageClass == 0x0a) {
                    switch (lsbType) {
                        case 0x00: //SPP_MESSAGE_REQ
                            type = 7;
                            break;
                        case 0x01: //SPP_MESSAGE_CNF
                            type = 8;
                            break;
                        case 0x05: //SPP_MESSAGE_CNF_NEG
                            type = 9;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else if (messageClass == 0x0b) {
                    switch (lsbType) {
                        case 0x00: //CHECK_INBOX_REQ
                            type = 14;
                            break;
                        case 0x01: //CHECK_INBOX_CNF
                            type = 15;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else {
                    throw new ParameterException("LEGS unexpected message type LSB");
                }
                break;

            case 0x52:
                if (messageClass == 0x14) {
                    switch (lsbType) {
                        case 0x04: //ZONE_INFO_CMD
                            type = 10;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else {
                    throw new ParameterException("LEGS unexpected message type LSB");
                }
                break;

            case 0x53:
                if (messageClass == 0x1e) {
                    switch (lsbType) {
                        case 0x00: //CHECK_UPDATES_REQ
                            type = 11;
                            break;
                        case 0x01: //CHECK_UPDATES_CNF
                            type = 12;
                            break;
                        case 0x05: //CHECK_UPDATES_CNF_NEG
                            type = 13;
                            break;
                        default:
                            throw new ParameterException("LEGS unexpected message type LSB");
                    }
                } else {
                    throw new ParameterException("LEGS unexpected message type LSB");
                }
                break;

            default:
                // Reached by any component outside 0x50 to 0x53, including 0 left by an unmatched
                // case in the int constructor.
                throw new ParameterException("LEGS unexpected component ID");
        }
        return type;
    }

    /**
     * Builds the ID for a type number; the byte passed on only gives the private constructor a
     * different signature and is never read.
     */
    public LegsMessageId(int messageType) {
        this(messageType, (byte) 0);
    }

    public final byte getComponentId() {
        return componentId;
    }

    /**
     * Retrieve the message id as bytes
     */
    public final byte[] toBytes() {
        // A new array on each call, in field order; type 0 gives 0x00, 0x80 (-128), 0x00, 0x50.
        byte[] returnBytes = new byte[4];
        returnBytes[0] = messageClass;
        returnBytes[1] = msb;
        returnBytes[2] = lsbType;
        returnBytes[3] = componentId;
        return returnBytes;
    }

    public final String toString() {
        // The decimal type number, such as "10" for ZONE_INFO_CMD, not its name from messageNames.
        return "" + getMessageType();
    }

    public final boolean equals(Object other) {

        // Equal when the type numbers match. Every instance passed resolveType and each type
        // number has one byte combination, so equal IDs also have equal bytes and the same
        // hashCode.
        if (other != null && other instanceof LegsMessageId && this.toString().equals(other.toString())) {
            return true;
        }

        return false;
    }

    public final int hashCode() {
        // Builds a string such as "[00; 80; 00; 50]" for type 0 and hashes it.
        String prefix = "0";

        String returnable = "[";

        // toHexString sign-extends a negative byte, so -128 gives "ffffff80"; the "0" prefix pads
        // one-digit values, and keeping the last two characters gives two hex digits either way:
        // "0ffffff80" becomes "80", "00" stays "00", "050" becomes "50".
        String hexValue = prefix + Integer.toHexString(messageClass);
        hexValue = hexValue.substring(hexValue.length() - 2, hexValue.length());
        returnable += hexValue + "; ";

        hexValue = prefix + Integer.toHexString(msb);
        hexValue = hexValue.substring(hexValue.length() - 2, hexValue.length());
        returnable += hexValue + "; ";

        hexValue = prefix + Integer.toHexString(lsbType);
        hexValue = hexValue.substring(hexValue.length() - 2, hexValue.length());
        returnable += hexValue + "; ";

        hexValue = prefix + Integer.toHexString(componentId);
        hexValue = hexValue.substring(hexValue.length() - 2, hexValue.length());
        returnable += hexValue + "]";

        return returnable.hashCode();
    }

    public final int getMessageType() {
        int returnable = 0;

        try {
            // The constructors already ran resolveType without throwing and the fields are not
            // reassigned, so the catch does not fire on a constructed instance; were it to, 0
            // would be returned.
            returnable = this.resolveType();
        } catch (ParameterException e) {
        }

        return returnable;
    }
}
