/*
 * Decodes RSS-14 rows: decodePair scans a row for a four-run finder pattern, identifies it against
 * finderPatterns, reads the data characters on its outer and inner sides and folds them into a
 * LayoutSlot holding value, checksum portion and finder. decodeRow runs it on the row as given for
 * the left pair and on the reversed row for the right pair, restoring the row afterwards, and
 * stores what it finds. It returns the first stored left and right pair whose checksum agrees, as
 * a zero-padded digit string with a computed check digit.
 */
package unnamed;

import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 *  This implements the "GS1 RSS-14" barcode format, although it does not try to parse the
 * barcode's data. It just returns a Result object with the raw data.
 */
public final class Rss14Reader extends OneDReader {

    /**
     * Tables indexed by group: an outer character's group comes from its odd-element total and an
     * inner one's from its even-element total, and each entry supplies the combination count,
     * value offset or widest odd element used in decodeDataCharacter.
     */
    private static final int[] outerEvenCombinations = new int[]{1, 10, 34, 70, 126};
    private static final int[] innerOddCombinations = new int[]{4, 20, 48, 81};
    private static final int[] outerGroupStarts = new int[]{0, 161, 961, 2015, 2715};
    private static final int[] innerGroupStarts = new int[]{0, 336, 1036, 1516};
    private static final int[] outerOddWidest = new int[]{8, 6, 4, 3, 1};
    private static final int[] innerOddWidest = new int[]{2, 4, 6, 8};
    /**
     * Nine four-run width patterns; the index of the row that matches a scanned finder becomes its
     * value 0 to 8, which decodeRow uses in the checksum.
     */
    private static final int[][] finderPatterns = new int[][]{{3, 8, 2, 1}, {3, 5, 5, 1}, {3, 3, 7, 1}, {3, 1, 9, 1}, {2, 7, 4, 1}, {2, 5, 6, 1}, {2, 3, 8, 1}, {1, 5, 7, 1}, {1, 3, 9, 1}};
    private final int[] pairWidths = new int[4];
    private final int[] elementWidths = new int[8];

    private final float[] oddRounding = new float[4];
    private final float[] evenRounding = new float[4];
    private final int[] oddWidths = new int[elementWidths.length / 2];
    private final int[] evenWidths = new int[elementWidths.length / 2];
    /**
     * Pairs found so far; decodeRow appends to them and tries each left entry with each right
     * entry.
     */
    private final Vector leftPairs = new Vector();
    private final Vector rightPairs = new Vector();
    
    public final MediaPart decodeRow(int rowNumber, BitArray row, Hashtable hints) throws NotFoundException {
        LayoutSlot pair;

        if ((pair = decodePair(row, false, rowNumber, hints)) != null) {
            leftPairs.addElement(pair);
        }

        // Reversing lets the same scan read the right pair from its outer edge; the second reverse
        // restores the caller's row before the loop and any return.
        row.reverse();
        if ((pair = decodePair(row, true, rowNumber, hints)) != null) {
            rightPairs.addElement(pair);
        }
        row.reverse();

        int leftsize = leftPairs.size();
        int rightSize = rightPairs.size();
        for (int i = 0; i < leftsize; i++) {
            LayoutSlot left = (LayoutSlot) leftPairs.elementAt(i);
            for (int j = 0; j < rightSize; j++) {
                LayoutSlot right = (LayoutSlot) rightPairs.elementAt(j);

                // The combined checksum must match the values of both finder patterns
                int checkValue = (left.getChecksumPortion() + 16 * right.getChecksumPortion()) % 79;
                // The expected value comes from the two finder values, 0 to 8 each, giving 0 to
                // 80; the two decrements bring it into 0 to 78, the range of a value mod 79.
                // Example: finders 1 and 0 give 9, which becomes 8; finders 8 and 8 give 80, then
                // 78.
                int targetCheckValue = 9 * left.getTarget().getValue() + right.getTarget().getValue();
                if (targetCheckValue > 72) {
                    targetCheckValue--;
                }
                if (targetCheckValue > 8) {
                    targetCheckValue--;
                }
                boolean validChecksum = checkValue == targetCheckValue;

                if (validChecksum) {

                    //Build the concatenated value of the right and left slot
                    StringBuffer sb = new StringBuffer(String.valueOf(4537077L * left.getValue() + right.getValue()));

                    // Zero-pads the combined value, 4537077 times the left value plus the right
                    // value, on the left to at least 13 digits.
                    while (sb.length() < 13) {
                        sb.insert(0, '0');
                    }

                    //Compute the last digit
                    int checkDigit = 0;

                    // Weights 3 on even positions and 1 on odd over the first 13 digits, then
                    // takes the complement to 10, folding 10 to 0. Example: "0000000000001" has
                    // its 1 at position 12, weight 3, sum 3, so the result is "00000000000017".
                    for (int k = 0; k < 13; k++) {
                        int digit = sb.charAt(k) - '0';
                        checkDigit += ((k & 0x01) == 0) ? 3 * digit : digit;
                    }

                    checkDigit = 10 - (checkDigit % 10);

                    if (checkDigit == 10) {
                        checkDigit = 0;
                    }

                    sb.append(checkDigit);

                    // Build points
                    ResultPoint leftPoints[] = left.getTarget().getPoints();
                    ResultPoint rightPoints[] = right.getTarget().getPoints();
                    ResultPoint resultPoints[] = new ResultPoint[]{leftPoints[0], leftPoints[1], rightPoints[0], rightPoints[1]};

                    String s = sb.toString();

                    MediaPart result = new MediaPart(s, null, resultPoints, BarcodeFormat.RSS_14);
                    return result;
                }
            }
        }

        throw NotFoundException.getInstance();
    }

    private LayoutSlot decodePair(BitArray row, boolean right, int rowNumber, Hashtable hints) {
        try {
            // The field array is zeroed because a previous call may have left widths in it; the
            // local name below refers to the same array.
            pairWidths[0] = 0;
            pairWidths[1] = 0;
            pairWidths[2] = 0;
            pairWidths[3] = 0;
            int[] pairWidths = this.pairWidths;

            int endStart = 0;
            int size = row.size;
            boolean color = false;
            // Finds where the scan starts: the first set module for the left pair, the first unset
            // module of the reversed row for the right pair; color is chosen so row.get(i) ^ color
            // is true while a module belongs to the current run.
            while (endStart < size) {
                color = !row.get(endStart);
                if (right == color) {
                    break;
                }
                endStart++;
            }

            int x = endStart;
            int count = 0;
            for (int i = endStart; i < size; i++) {
                if (row.get(i) ^ color) {
                    pairWidths[count]++;
                } else {
                    // Four runs are complete, so the window is tested as a finder. Example: widths
                    // 10, 9, 2, 2 give 19/23, about 0.826, inside the range, and the widest, 10,
                    // is under ten times the narrowest, so it passes.
                    if (count == 3) {
                        float average = (float) (pairWidths[0] + pairWidths[1]) / (pairWidths[0] + pairWidths[1] + pairWidths[2] + pairWidths[3]);
                        boolean isFinderPattern = false;
                        if (average >= 0.7916667f && average <= 0.89285713f) {
                            int minCounter = Integer.MAX_VALUE;
                            int maxCounter = Integer.MIN_VALUE;
                            for (int j = 0; j < pairWidths.length; j++) {
                                int counter = pairWidths[j];
                                if (counter > maxCounter) {
                                    maxCounter = counter;
                                }
                                if (counter < minCounter) {
                                    minCounter = counter;
                                }
                            }
                            isFinderPattern = maxCounter < minCounter * 10;
                        }
                        if (isFinderPattern) {
                            // A finder is accepted: startPos walks left from x over the run before
                            // it, so firstCounter is that run's width.
                            int startEnd[] = new int[]{x, i};
                            int startPos = startEnd[0];
                            boolean firstIsBlack = row.get(startPos);
                            for (startPos--; startPos >= 0 && (firstIsBlack ^ row.get(startPos)); startPos--) {
                            }
                            startPos++;

                            // Put the width of the first element in front of the counters
                            int firstCounter = startEnd[0] - startPos;
                            // Shifting drops the fourth run and puts the preceding run first, so
                            // the widths compared with finderPatterns are that run plus the first
                            // three scanned runs.
                            for (int j = pairWidths.length - 1; j > 0; j--) {
                                pairWidths[j] = pairWidths[j - 1];
                            }
                            pairWidths[0] = firstCounter;

                            int value = 0;
                            // Takes the first pattern in table order whose variance is below 51;
                            // if none matches, the exception is caught at the end and null is
                            // returned.
                            while (true) {
                                if (value >= finderPatterns.length) {
                                    throw NotFoundException.getInstance();
                                }
                                if (patternMatchVariance(pairWidths, finderPatterns[value], 102) < 51) {
                                    break;
                                }
                                value++;
                            }

                            int start = startPos;
                            int end = startEnd[1];
                            // For the right pair, start and end are mirrored to columns of the
                            // unreversed row, so position 0 in a 100-module row becomes 99; the
                            // int array given to Target keeps the scanned positions.
                            if (right) {
                                start = row.size - 1 - start;
                                end = row.size - 1 - end;
                            }

                            Target target = new Target(value, new int[]{startPos, startEnd[1]}, start, end, rowNumber);
                            ResultPointCallback resultPointCallback = hints == null ? null : (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
                            if (resultPointCallback != null) {
                                float center = (startEnd[0] + startEnd[1]) / 2.0f;
                                if (right) {
                                    center = row.size - 1 - center;
                                }
                                resultPointCallback.foundPossibleResultPoint(new ResultPoint(center, rowNumber));
                            }

                            BaseSlot outside = decodeDataCharacter(row, target, true);
                            BaseSlot inside = decodeDataCharacter(row, target, false);

                            // Value is 1597 times the outside value plus the inside value,
                            // checksum portion outside plus 4 times inside; a NotFoundException
                            // from either character read is caught below and yields null.
                            LayoutSlot result = new LayoutSlot(
                                    1597 * outside.getValue() + inside.getValue(),
                                    outside.getChecksumPortion() + 4 * inside.getChecksumPortion(), target);

                            return result;
                        }
                        // Not a finder: the window slides two runs so it still starts on the same
                        // color, with runs three and four becoming the first two.
                        x += pairWidths[0] + pairWidths[1];
                        pairWidths[0] = pairWidths[2];
                        pairWidths[1] = pairWidths[3];
                        pairWidths[2] = 0;
                        pairWidths[3] = 0;
                        --count;
                    } else {
                        count++;
                    }
                    pairWidths[count] = 1;
                    color = !color;
                }
            }
            throw NotFoundException.getInstance();
        } catch (NotFoundException e) {
        }
        return null;
    }

    private BaseSlot decodeDataCharacter(BitArray row, Target finder, boolean outsideChar) throws NotFoundException {
        int counters[] = elementWidths;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        counters[4] = 0;
        counters[5] = 0;
        counters[6] = 0;
        counters[7] = 0;

        if (outsideChar) {
            recordPatternInReverse(row, finder.getStartEnd()[0], counters);
        } else {
            recordPattern(row, finder.getStartEnd()[1] + 1, counters);

            for (int i = 0, j = counters.length - 1; i < j; i++, j--) {
                int temp = counters[i];
                counters[i] = counters[j];
                counters[j] = temp;
            }
        }

        // The outside character spans 16 modules and the inside 15, so elementWidth is the average
        // module width. Example: outside widths summing to 32 give 2.0, and a width of 5 becomes
        // 2.5, rounded to 3 with error -0.5.
        int numModules = outsideChar ? 16 : 15;
        float elementWidth = (float) sumArray(counters) / numModules;

        int oddCounts[] = this.oddWidths;
        int evenCounts[] = this.evenWidths;
        float oddRoundingErrors[] = this.oddRounding;
        float evenRoundingErrors[] = this.evenRounding;

        // Even indices fill the odd arrays and odd indices the even arrays, so index 5 lands in
        // evenCounts[2]; each count is clamped to 1 to 8 and its rounding error kept for the
        // corrections below.
        for (int i = 0; i < counters.length; i++) {
            float value = counters[i] / elementWidth;
            int count = (int) (value + 0.5f);
            if (count < 1) {
                count = 1;
            } else if (count > 8) {
                count = 8;
            }
            int offset = i >> 1;
            if ((i & 0x01) == 0) {
                oddCounts[offset] = count;
                oddRoundingErrors[offset] = value - count;
            } else {
                evenCounts[offset] = count;
                evenRoundingErrors[offset] = value - count;
            }
        }

        int oddSum = sumArray(this.oddWidths);
        int evenSum = sumArray(this.evenWidths);

        // How many modules the rounded widths total above or below the character's width; only -1,
        // 0 and 1 are adjusted, anything else is rejected.
        int mismatch = oddSum + evenSum - numModules;

        // The outside character needs an even odd-sum and the inside an odd one; both need an even
        // even-sum.
        boolean oddParityBad = (oddSum & 0x01) == (outsideChar ? 1 : 0);

        boolean evenParityBad = (evenSum & 0x01) == 1;

        boolean incrementOdd = false;
        boolean decrementOdd = false;
        boolean incrementEven = false;
        boolean decrementEven = false;
        if (outsideChar) {
            if (oddSum > 12) {
                decrementOdd = true;
            } else if (oddSum < 4) {
                incrementOdd = true;
            }
            if (evenSum > 12) {
                decrementEven = true;
            } else if (evenSum < 4) {
                incrementEven = true;
            }
        } else { //inside
            if (oddSum > 11) {
                decrementOdd = true;
            } else if (oddSum < 5) {
                incrementOdd = true;
            }
            if (evenSum > 10) {
                decrementEven = true;
            } else if (evenSum < 4) {
                incrementEven = true;
            }
        }

        // With one module too many or too few, exactly one side must have bad parity, and that
        // side is adjusted. With no mismatch, both are bad or neither; if both, one module moves
        // from the larger sum to the smaller. Example: outside, oddSum 7 and evenSum 9 become 8
        // and 8.
        if (mismatch == 1) {
            if (oddParityBad) {
                if (evenParityBad) {
                    throw NotFoundException.getInstance();
                }
                decrementOdd = true;
            } else {
                if (!evenParityBad) {
                    throw NotFoundException.getInstance();
                }
                decrementEven = true;
            }
        } else if (mismatch == -1) {
            if (oddParityBad) {
                if (evenParityBad) {
                    throw NotFoundException.getInstance();
                }
                incrementOdd = true;
            } else {
                if (!evenParityBad) {
                    throw NotFoundException.getInstance();
                }
                incrementEven = true;
            }
        } else if (mismatch == 0) {
            if (oddParityBad) {
                if (!evenParityBad) {
                    throw NotFoundException.getInstance();
                }

                if (oddSum < evenSum) {
                    incrementOdd = true;
                    decrementEven = true;
                } else {
                    decrementOdd = true;
                    incrementEven = true;
                }
            } else {
                if (evenParityBad) {
                    throw NotFoundException.getInstance();
                }
            }
        } else {
            throw NotFoundException.getInstance();
        }

        if (incrementOdd) {
            if (decrementOdd) {
                throw NotFoundException.getInstance();
            }
            incrementMaxRounding(this.oddWidths, this.oddRounding);
        }
        if (decrementOdd) {
            decrementMinRounding(this.oddWidths, this.oddRounding);
        }
        if (incrementEven) {
            if (decrementEven) {
                throw NotFoundException.getInstance();
            }
            incrementMaxRounding(this.evenWidths, this.evenRounding);
        }
        if (decrementEven) {
            decrementMinRounding(this.evenWidths, this.evenRounding);
        }

        // Calculate character value
        int oddTotal = 0;
        int oddValue = 0;
        // Reads each set of four counts as a base-9 number with the last entry most significant,
        // so counts {1, 2, 3, 4} give ((4*9+3)*9+2)*9+1 = 3178; the totals are rechecked below
        // because the adjustments may have changed them.
        for (int i = oddCounts.length - 1; i >= 0; i--) {
            oddValue *= 9;
            oddValue += oddCounts[i];
            oddTotal += oddCounts[i];
        }
        int evenTotal = 0;
        int evenValue = 0;
        for (int i = evenCounts.length - 1; i >= 0; i--) {
            evenValue *= 9;
            evenValue += evenCounts[i];
            evenTotal += evenCounts[i];
        }
        int checksumPortion = oddValue + 3 * evenValue;

        if (outsideChar) {
            // The odd total must be even and 4 to 12, so group (12 - oddTotal) / 2 is 0 to 4.
            // Example: oddTotal 8 gives group 2, widest odd 4, widest even 5, 34 even combinations
            // and offset 961.
            if ((oddTotal & 0x01) != 0 || oddTotal > 12 || oddTotal < 4) {
                throw NotFoundException.getInstance();
            }
            int group = (12 - oddTotal) / 2;
            int oddWidest = outerOddWidest[group];
            int evenWidest = 9 - oddWidest;
            int vOdd = RssValues.fromWidths(oddCounts, oddWidest, false);
            int vEven = RssValues.fromWidths(evenCounts, evenWidest, true);
            int tEven = outerEvenCombinations[group];
            int groupStart = outerGroupStarts[group];
            int value = vOdd * tEven + vEven + groupStart;
            return new BaseSlot(value, checksumPortion);
        } else {
            // The even total must be even and 4 to 10, giving group 0 to 3; here the even index is
            // scaled by tOdd, the reverse of the outside formula.
            if ((evenTotal & 0x01) != 0 || evenTotal > 10 || evenTotal < 4) {
                throw NotFoundException.getInstance();
            }
            int group = (10 - evenTotal) / 2;
            int oddWidest = innerOddWidest[group];
            int evenWidest = 9 - oddWidest;
            int vOdd = RssValues.fromWidths(oddCounts, oddWidest, true);
            int vEven = RssValues.fromWidths(evenCounts, evenWidest, false);
            int tOdd = innerOddCombinations[group];
            int groupStart = innerGroupStarts[group];
            int value = vEven * tOdd + vOdd + groupStart;
            return new BaseSlot(value, checksumPortion);
        }
    }

    private static int sumArray(int[] counts) {
        int sum = 0;
        for (int i = 0; i < counts.length; i++) {
            sum += counts[i];
        }
        return sum;
    }

    /**
     * Adds one module to the width rounded down the most, the largest error; decrementMinRounding
     * removes one from the width rounded up the most, the smallest error. In both, the lower index
     * wins a tie.
     */
    private static void incrementMaxRounding(int[] widths, float[] errors) {
        float largestErr = errors[0];
        int largeErrIdx = 0;
        for (int i = 1; i < widths.length; i++) {
            if (errors[i] > largestErr) {
                largestErr = errors[i];
                largeErrIdx = i;
            }
        }
        widths[largeErrIdx]++;
    }

    private static void decrementMinRounding(int[] widths, float[] errors) {
        float smallestErr = errors[0];
        int smallErrIdx = 0;
        for (int i = 1; i < widths.length; i++) {
            if (errors[i] < smallestErr) {
                smallestErr = errors[i];
                smallErrIdx = i;
            }
        }
        widths[smallErrIdx]--;
    }
}
