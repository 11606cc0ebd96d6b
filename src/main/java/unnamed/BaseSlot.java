package unnamed;

/**
 * A decoded RSS data character: its value and its share of the symbol checksum.
 */
class BaseSlot {

    private final int value;
    private final int checksumPortion;

    /**
     * Both values are fixed here and never change.
     */
    BaseSlot(int value, int checksumPortion) {
        this.value = value;
        this.checksumPortion = checksumPortion;
    }

    final int getValue() {
        return value;
    }

    final int getChecksumPortion() {
        return checksumPortion;
    }
}
