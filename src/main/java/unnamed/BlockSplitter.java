/*
 * Splits an interleaved codeword array into per-block buffers for one version and error correction
 * level. The layout's groups give how many blocks carry how many data bytes, and every block's
 * buffer also holds the layout's error correction bytes after its data. Bytes are dealt
 * round-robin across blocks. First come the data bytes all blocks share, then one extra byte for
 * each longer block, then the error correction bytes, which sit one slot later in the longer
 * blocks.
 */
package unnamed;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

/**
 * One block: dataCount data bytes, followed in data by the block's error correction bytes.
 */
final class BlockSplitter {

    private final int dataCount;
    private final byte[] data;

    private BlockSplitter(int dataCount, byte[] data) {
        super();
        this.dataCount = dataCount;
        this.data = data;
    }

    static BlockSplitter[] split(byte[] original, SymbolVersion version, ErrorCorrectionLevel ecLevel) {
        int originalLength = original.length;

        // The input must be exactly the version's total codeword count so that the dealing loops
        // below fill every slot of every block.
        if (originalLength != version.getTotalCodewords()){
            throw new IllegalArgumentException();
        }

        int blockSize;
        int totalBlocks = 0;
        int copyIdx = 0;
        int currentRunBlockSize;

        BlockLayout layout = version.getBlockLayout(ecLevel);

        IntPair[] blockGroups = layout.getBlockGroups();
        for (int i = 0; i < blockGroups.length; i++) {
            totalBlocks += blockGroups[i].getFirst();
        }

        BlockSplitter[] blocks = new BlockSplitter[totalBlocks];

        int currentBlock = 0;
        for (int j = 0; j < blockGroups.length; j++) {
            IntPair group = blockGroups[j];
            for (int m =0; m< group.getFirst(); m++) {
                currentRunBlockSize = group.getSecond();
                // Each buffer is sized for its data bytes plus the per-block error correction
                // count shared by all groups.
                blocks[currentBlock++] = new BlockSplitter(currentRunBlockSize, new byte[currentRunBlockSize + layout.getEcCodewordsPerBlock()]);
            }
        }

        blockSize = blocks[0].data.length;
        int lastLargeBlockIdx = blocks.length - 1;
        // find the last block as long as the first one; the blocks after it are longer
        for(;;) {
            if(lastLargeBlockIdx< 0 || blocks[lastLargeBlockIdx].data.length == blockSize) {
                break;
            }
            lastLargeBlockIdx--;
        }
        // Now the index of the first longer block. When all blocks are equal it is blocks.length,
        // and the extra-byte loop below does nothing.
        lastLargeBlockIdx= lastLargeBlockIdx + 1;

        // bytes present in every block
        int sharedDataBytes = blockSize - layout.getEcCodewordsPerBlock();
        // Example: blocks of 15, 15, 16 and 16 data bytes with 22 error correction bytes. Here 60
        // bytes fill slots 0 to 14, bytes 60 and 61 go to slot 15 of the last two blocks, and the
        // last 88 fill slots 15 to 36 in short blocks and 16 to 37 in long ones, 150 in all.
        for(int i = 0; i < sharedDataBytes; i++) {
            for(int j=0; j < currentBlock; j++) {
                blocks[j].data[i] = original[copyIdx++];
            }
        }
        for(int i = lastLargeBlockIdx; i < currentBlock; i++) {
            // extra byte for large splits
            blocks[i].data[sharedDataBytes] = original[copyIdx++];
        }
        // remaining bytes
        blockSize = blocks[0].data.length;
        for(int i = sharedDataBytes; i < blockSize; i++) {
            for(int j = 0; j < currentBlock; j++) {
                // extra byte skip for large blocks
                int index = (j < lastLargeBlockIdx ? i : i + 1);
                blocks[j].data[index] = original[copyIdx++];
            }
        }

        return blocks;
    }

    final int getDataCount() {
        return dataCount;
    }

    final byte[] getData() {
        return data;
    }

}
