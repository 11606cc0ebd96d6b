package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.Collections;
import com.google.zxing.common.DetectorResult;

/**
 * <p>This class attempts to find and return the Data Matrix in an image, using the four corners
 * of the barcode and the black/white transitions along its sides.</p>
 */

public final class QrDetector {
  /**
   * These are boxed counts indexed by count value. incrementCount can raise a point's count to at
   * most 4.
   */
  private static final Integer[] boxedCounts = new Integer[] {new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4)};
 
  private final BitMatrix image;
  private final RectangleDetector finder;
  
  /**
   * <p>Creates a detector that can find a Data Matrix in an image.</p>
   *
   * @param image A {@link BitMatrix} representing the image to search.
   */
  public QrDetector(BitMatrix image) {
    this.image = image;
    finder = new RectangleDetector(image);
  }
  
  /**
   * <p>Detects the barcode in the image.</p>
   *
   * @return {@link DetectorResult} encapsulating results of detecting the barcode
   * @throws NotFoundException if no barcode can be found
   */
  public DetectorResult detect() throws NotFoundException {

    // Find the four corners.
    ResultPoint[] corners = finder.detect();

    
    ResultPoint pointA = corners[0];
    ResultPoint pointB = corners[1];
    ResultPoint pointC = corners[2];
    ResultPoint pointD = corners[3]; 
    
    
    // The four sides are A-B, A-C, B-D and C-D. This makes A opposite D and B opposite C.
    Vector transitions = new Vector(4);
    transitions.addElement(countTransitions(pointA, pointB));
    transitions.addElement(countTransitions(pointA, pointC));
    transitions.addElement(countTransitions(pointB, pointD));
    transitions.addElement(countTransitions(pointC, pointD));
    Collections.insertionSort(transitions, new ModuleComparator());
    
    // The two sides with the fewest transitions share one corner
    ResultPoint minPoint = null;
    PatternCount t1 = (PatternCount) transitions.elementAt(0);
    PatternCount t2 = (PatternCount) transitions.elementAt(1);
    Hashtable pointCount = new Hashtable();
    incrementCount(pointCount, t1.getPointA());
    incrementCount(pointCount, t1.getPointB());
    incrementCount(pointCount, t2.getPointA());
    incrementCount(pointCount, t2.getPointB());
    
    ResultPoint sharedCorner = null;
    ResultPoint candidate1 = null;
    ResultPoint candidate2 = null;
    // A point counted twice is the corner shared by both chosen sides. If the two sides share no
    // corner, no point reaches 2 and detection fails.
    for (Enumeration points = pointCount.keys(); points.hasMoreElements();) {
      ResultPoint point = (ResultPoint) points.nextElement();
      Integer value = (Integer) pointCount.get(point);
      if (value.intValue() == 2) {
        sharedCorner = point;
      }else {

        if (candidate1 == null) {
          candidate1 = point;

        }else {
          candidate2 = point;
        }

      }
    }
    ResultPoint maxPoint = null;
    if (candidate1 == null || sharedCorner == null || candidate2 == null) {
      throw NotFoundException.getInstance();
    }

    // After ordering, index 0 is used as topRight, index 1 as bottomLeft and index 2 as topLeft.
    ResultPoint[] pointArray = new ResultPoint[] {candidate1, sharedCorner, candidate2};
    ResultPoint.orderBestPatterns(pointArray);
    ResultPoint rightPoint = pointArray[0];
    maxPoint = pointArray[1];
    minPoint = pointArray[2];
    
    // The corner not on the two shortest sides
    ResultPoint otherCorner;
    // otherCorner is the one corner on neither of the two chosen sides.
    if (!pointCount.containsKey(pointA)) {
      otherCorner = pointA;
    } else if (!pointCount.containsKey(pointB)) {
      otherCorner = pointB;
    } else if (!pointCount.containsKey(pointC)) {
      otherCorner = pointC;
    }else {
      otherCorner = pointD;
    }


    int fromTopLeft = countTransitions(minPoint, otherCorner).getTransitions();
    int fromTopRight = countTransitions(rightPoint, otherCorner).getTransitions();

    // The smaller count is rounded up to even, then 2 is added. For example, 15 becomes 16 and
    // then 18, while 16 becomes 18.
    int dimension = Math.min(fromTopLeft, fromTopRight);
    if ((dimension & 0x01) == 1) {
      dimension += 1;
    }
    dimension += 2;
    
    ResultPoint topLeft = minPoint;
    ResultPoint bottomLeft = maxPoint;
    ResultPoint topRight =rightPoint;
    
    // This completes a parallelogram as topRight + topLeft - bottomLeft.
    float bottomRightX = (topRight.getX() - bottomLeft.getX()) + topLeft.getX();
    float bottomRightY = (topRight.getY() - bottomLeft.getY()) + topLeft.getY();

 
    BitMatrix bits = GridSampler.getInstance().sampleGrid(image, dimension, 0.0F, 0.0F, dimension, 0.0F, dimension, dimension, 0.0F, dimension, topLeft.getX(), topLeft.getY(), bottomRightX, bottomRightY, topRight.getX(), topRight.getY(), bottomLeft.getX(), bottomLeft.getY());
 
    // The corners are returned in the finder's order, not the reordered one.
    return new DetectorResult(bits, new ResultPoint[] {
	    pointA,
	    pointB,
	    pointC, 
	    pointD
    });
  }

  private static void incrementCount(Hashtable table, ResultPoint point) {
    Integer count = (Integer) table.get(point);
    Integer newCount = count == null ? boxedCounts[1] : boxedCounts[count.intValue() + 1];
    table.put(point, newCount);
  }
  /**
   * Counts the number of black/white transitions between two points, using something like Bresenham's algorithm.
   */
  private PatternCount countTransitions(ResultPoint from, ResultPoint to) {
    int fromX = (int) from.getX();
    int fromY = (int) from.getY();
    int toX = (int) to.getX();
    int toY = (int) to.getY();
    // Steep lines swap axes so the loop always steps along the longer axis. Coordinates are
    // swapped back when sampling.
    boolean steep = Math.abs(toY - fromY) > Math.abs(toX - fromX);
    if (steep) {
      int temp = fromX;
      fromX = fromY;
      fromY = temp;
      temp = toX;
      toX = toY;
      toY = temp;
    }

    int dx = Math.abs(toX - fromX);
    int dy = Math.abs(toY - fromY);
    int error = -dx >> 1;
    int ystep = fromY < toY ? 1 : -1;
    int xstep = fromX < toX ? 1 : -1;
    int transitions = 0;
    boolean inBlack = image.get(steep ? fromY : fromX, steep ? fromX : fromY);
    // The end pixel itself is never sampled. The loop also stops early if y has already reached
    // toY when it would step again.
    for (int x = fromX, y = fromY; x != toX; x += xstep) {
      boolean isBlack = image.get(steep ? y : x, steep ? x : y);
      if (isBlack != inBlack) {
        transitions++;
        inBlack = isBlack;
      }
      error += dy;
      if (error > 0) {
        if (y == toY) {
          break;
        }
        y += ystep;
        error -= dx;
      }
    }
    return new PatternCount(from, to, transitions);
  }
}
