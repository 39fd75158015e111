public class MathUtils {

  /** Integer square root. */
  public static final int isqrt(int n) {
    // Bitwise square root, rounded down. The result never exceeds 2047, so it is exact only for n
    // below 2^22. A negative n returns 0. For n = 16: shifts 20..6 fail, shift 4 gives 16 with n =
    // 0, then the halvings leave 4.
    int result = 0, trial;
    // Starts at the bit 2^20. Each pass halves result and tests the next lower power of four.
    for (int shift = 20; shift >= 0; shift -= 2) {
      trial  = result + (1 << shift);
      result = result >> 1;
      if (trial <= n) {
        n = n - trial;
        result  = result + (1 << shift);
      }
    }
    return result;
  }
  
  // Sine values for 0..90 degrees, scaled by 256.
  private static final short sineTable[] = {
      0,  4,  8, 13, 17, 22, 26, 31, 35,
      40, 44, 48, 53, 57, 61, 66, 70, 74,
      79, 83, 87, 91, 95,100,104,108,112,
      116,120,124,127,131,135,139,143,146,
      150,154,157,161,164,167,171,174,177,
      181,184,187,190,193,196,198,201,204,
      207,209,212,214,217,219,221,223,226,
      228,230,232,233,235,237,238,240,242,
      243,244,246,247,248,249,250,251,252,
      252,253,254,254,255,255,255,255,255,
      256};

  /** Sine function: returns the sine of an angle in degrees, scaled by 256. */
  
  public static final int sin(int degrees) {
	int sign = 1;
	if (degrees < 0) {
	  sign = -sign;
	}
	// Odd symmetry, sin(-d) = -sin(d), is applied through sign, so only the magnitude is folded
	// here.
	degrees = Math.abs(degrees % 360);  // 0..359
	if (degrees <= 90) {
	  return sineTable[degrees]*sign;
	} else if (degrees <= 180) {
	  return sineTable[180-degrees]*sign;
	} else if (degrees <= 270) {
	  // Third quadrant: sin(200) = -sineTable[20] = -87.
	  return -sineTable[degrees-180]*sign;
	} else {
	  return -sineTable[360-degrees]*sign;
	}
  }

  /** Sort an array: descending if type is negative, otherwise ascending. */

  public static final void sortArray(int[] a, int type) {
	boolean swapped = true;
    // Bubble sort. Each pass moves the extreme value into slot i. An empty array skips the loop.
    for (int i = a.length-1; swapped && i>=0; i--) {
	  for (int j=0;j<i;j++) {
	    if (type<0) {
		  // Strict comparison, so equal values keep their order.
		  if (a[j]<a[j+1]) {
		  	int temp = a[j];
		  	a[j]   = a[j+1];
		  	a[j+1] = temp;
		  	swapped = true;
	      }
		} else {
		  if (a[j]>a[j+1]) {
		  	int temp = a[j];
		  	a[j]   = a[j+1];
		  	a[j+1] = temp;
		  	swapped = true;
	      }
	    }
	  }
	}
  }
  
  /**
   * Find a vector from point 2 to point 1, that is, subtract.
   */

  public static final int[] subtractPoints(int x1, int y1, int x2, int y2) {
    return new int[] { x1-x2, y1-y2 };
  }
  
  /**
   * Get the z component of the cross product of two vectors.
   */

  public static final int crossProduct(int[] p1, int[] p2) {
    // Positive when p2 turns counter-clockwise from p1 in a y-up frame. For example, (1,0) and
    // (0,1) give 1. The products are plain int and can overflow for large coordinates.
    return p1[0]*p2[1] - p1[1]*p2[0];
  }
  
}
