/*
 * Turns the inherited data array into a shorter code stream. Runs of zeros become code 17 or 18
 * with a count. Repeats of any other value become the value followed by code 16 with a count. The
 * counts and their bit widths go into parallel arrays. encode must run before countFrequencies or
 * writeTo, because both read only the first count entries that encode filled. writeTo passes each
 * symbol to a table and writes the extra bits to the stream directly.
 */
package AlriNor;

/**
 * A Run-Length Encoder.
 */
class RunLengthEncoder extends SymbolTable {

    byte[] codes;

    int[] extraValues;

    int[] extraBits;

    /**
     * Number of filled slots; each emitted code takes the same index in codes, extraValues and
     * extraBits.
     */
    int count = 0;

    /**
     * Create a Run-Length Encoder.
     *
     * @param symbolCount The number of symbols.
     * @param maxEncodeCount Passed on to the symbol table.
     */
    public RunLengthEncoder(int symbolCount, int maxEncodeCount) {
        super(symbolCount, maxEncodeCount);

        count = 0;

    } // RunLengthEncoder()


    /**
     * Counts equal entries starting at idx, stopping at the end of data, at the first mismatch, or
     * after max matches; the local count hides the field of the same name.
     */
    private int countRun(int value, int idx, int max) {

        int count = 0;

        while (idx < data.length && count < max && data[idx++] == value) {
            count++;
        }

        return count;

    } // countRun()


    /**
     * Encodes the data.
     */
    public void encode() {

        codes = new byte[data.length];
        extraValues = new int[data.length];
        extraBits = new int[data.length];

        for (int i = 0; i < data.length; ) {

            if (data[i] == 0) {

                // The run includes data[i] itself, so with max 137 a zero run is capped at 138.
                int repeats = 1 + countRun(0, i + 1, 138 - 1);

                // Zeros that reach the end of data are not emitted at all; an input made only of
                // zeros still yields a single 0 code.
                if (i + repeats == data.length) {

                    if (count == 0) {
                        codes[count++] = 0;
                    }

                    break;
                }

                if (repeats >= 11) {

                    extraBits[count] = 7;
                    extraValues[count] = repeats - 11;
                    codes[count++] = 18;

                    i += repeats;
                }
                else if (repeats >= 3) {

                    extraBits[count] = 3;
                    extraValues[count] = repeats - 3;
                    codes[count++] = 17;

                    i += repeats;
                }
                else {

                    codes[count++] = 0;
                    i++;
                }
            }
            else {

                // Example: for 5,5,5,5,5 repeats is 5, so 5 is written once, then 16 with extra
                // value 1 in 2 bits, and i moves past all five.
                int repeats = 1 + countRun(data[i], i + 1, 6);

                codes[count++] = data[i];
                ++i;

                if (repeats >= 4) {

                    extraValues[count] = (byte) (repeats - 4);
                    extraBits[count] = 2;
                    codes[count++] = 16;

                    i += repeats - 1;
                }

            }

        }

    } // encode()


    /**
     * Writes the data.
     */
    public void writeTo(BitWriter stream, SymbolTable table) {

        table.writeHeader(stream);

        for (int i = 0; i < count; i++) {

            table.writeSymbol(codes[i]);

            // Only codes 16, 17 and 18 carry extra bits, using the width encode stored beside
            // them.
            if (codes[i] > 15) {
                stream.writeBits(extraValues[i], extraBits[i]);
            }

        } // for i (each symbol)

    } // writeTo()


    /**
     * Count the frequencies of each symbol.
     * @param table A table into which to count.
     */
    public void countFrequencies(SymbolTable table) {

        for (int i = 0; i < count; i++) {
            table.counts[codes[i]]++;
        }

    } // countFrequencies()


}
