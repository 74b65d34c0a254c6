/*
 * Implements fixed-point arithmetic on longs with twenty fraction bits, so ONE is 1 << 20.
 * Conversions shift by twenty bits, and multiply and divide rescale the raw long results. sin
 * folds its argument into the first quadrant before a short series; cos, tan and the inverse
 * functions are built from sin, asin and sqrt. Trig methods take radians, and toRadians and
 * toDegrees convert fixed-point degrees.
 */
package unnamed;

/**
 * Integer based fixed point arithmetic
 * <p>
 * Represents numbers as longs with twenty bits in the fractional part.
 */
public final class FixedMath {

	public static final long ONE = fromInt(1);
	public static final long TEN = fromInt(10);
	public static final long HUNDRED = fromInt(100);
	public static final long THIRTY = fromInt(30);
	public static final long SIXTY = fromInt(60);
	public static final long NINETY = fromInt(90);
	public static final long ONE_TWENTY = fromInt(120);
	public static final long ONE_EIGHTY = fromInt(180);
	public static final long TWO_SEVENTY = fromInt(270);
	public static final long THREE_SIXTY = fromInt(360);
	public static final long PI = fromFraction(314159265, 100000000);
	public static final long SQRT_HALF = fromFraction(707106, 1000000);
	public static final long HALF = fromFraction(1, 2);

	public static long fromInt(int in) {
		return (long) in << 20;
	}

	public static long fromFraction(int n, int d) {
		// The numerator is shifted before dividing so the fraction bits survive; 1/2 gives 524288,
		// which is HALF.
		return fromInt(n) / d;
	}

	// Parse a decimal number with optional minus sign
	public static long parse(String s) {
		// s must have at least one character, because its first character is read before any
		// length check.
		int result = 0;
		long factor = 0;
		int sign = 1;
		int i = 0;

		// Got minus sign?
		if (s.charAt(i) == '-') {
			sign = -1;
			i++;
		}

		// Read integer part
		while (i < s.length()) {
			char c = s.charAt(i);
			if (!Character.isDigit(c)) {
				break;
			}
			result = result * 10 + "0123456789".indexOf(c);
			i++;
		}

		// Read fraction
		if (i < s.length() && s.charAt(i) == '.') {
			i++;
			int scale = 10;
			while (i < s.length()) {
				char c = s.charAt(i);
				if (!Character.isDigit(c)) {
					break;
				}
				// Each digit adds its own truncated term, digit/10, digit/100 and so on; "1.5"
				// gives 1048576 + 524288 = 1572864, which is 1.5.
				factor += fromFraction("0123456789".indexOf(c), scale);
				scale *= 10;
				i++;
			}
		}

		// The sign applies to the whole value, so "-2.5" yields minus 2.5 rather than -2 + 0.5.
		return sign * (fromInt(result) + factor);
	}

	public static int toInt(long n) {
		// The arithmetic shift floors, so -1.5 becomes -2, not -1.
		return (int) (n >> 20);
	}

	public static long truncate(long n) {
		return fromInt(toInt(n));
	}

	public static int floorInt(long n) {
		return toInt(n);
	}

	public static long floorFixed(long n) {
		return fromInt(floorInt(n));
	}

	public static int roundToInt(long n) {
		return (int) (roundFixed(n) >> 20);
	}

	public static long roundFixed(long n) {
		return roundToBits(n, 0);
	}

	private static long roundToBits(long n, int bits) {
		if (bits >= 20) {
			return n;
		}
		int shift = 20 - bits;
		// Clears the low bits, flooring; the bit just below the cut is the half bit, and if it is
		// set one unit is added, so 2.5 rounds to 3 and -2.5 rounds to -2.
		long result = n >> shift << shift;

		// Get bit at shift position
		long test = n & 1L << shift - 1;
		if (test != 0) {
			return result + (1L << shift);
		} else {
			return result;
		}
	}

	public static long multiply(long a, long b) {
		// The raw product carries forty fraction bits, and the shift brings it back to twenty.
		return a * b >> 20;
	}

	public static long divide(long num, long denom) {
		// A zero denom throws ArithmeticException from the long division.
		return (num << 20) / denom;
	}

	public static long abs(long n) {
		if (n < 0) {
			return -n;
		} else {
			return n;
		}
	}

	public static long min(long a, long b) {
		if (a < b) {
			return a;
		} else {
			return b;
		}
	}

	public static long max(long a, long b) {
		if (a > b) {
			return a;
		} else {
			return b;
		}
	}

	public static long clamp(long a, long min, long max) {
		if (a > max) {
			return max;
		} else if (a < min) {
			return min;
		} else {
			return a;
		}
	}

	public static long modulo(long n, long by) {
		// Works by repeated addition or subtraction, so by must be positive and the cost grows
		// with |n| / by.
		while (n < 0) {
			n = n + by;
		}
		while (n >= by) {
			n = n - by;
		}
		return n;
	}

	public static long wrapRange(long n, long lw, long up) {
		long result = n;
		long d = abs(up - lw);
		long min = FixedMath.min(up, lw);
		long max = FixedMath.max(up, lw);
		while (result < min) {
			result = result + d;
		}
		// lw and up may come in either order; the result lies in [min, max).
		while (result >= max) {
			result = result - d;
		}
		return result;
	}

	public static long toDegrees(long rad) {
		return divide(rad * 180, PI);
	}

	public static long toRadians(long deg) {
		return multiply(deg, PI) / 180;
	}

	public static long sin(long theta) {
		long result;
		// Folds theta into [0, π/2] by symmetry so the series only sees small arguments.
		theta = modulo(theta, 2 * PI);
		if (theta < PI) {
			if (theta < PI / 2) {
				result = sinTaylor(theta);
			} else {
				result = sinTaylor(PI - theta);
			}
		} else {
			if (theta < 3 * PI / 2) {
				result = -sinTaylor(theta - PI);
			} else {
				result = -sinTaylor(2 * PI - theta);
			}
		}
		return result;
	}

	public static long cos(long theta) {
		return sin(theta + PI / 2);
	}

	public static long tan(long theta) {
		return divide(sin(theta), cos(theta));
	}

	private static long sinTaylor(long x) {
		long result = x;
		long z = x;
		int sign = 1;
		int i, i2;
		i = 1;
		i2 = 0;
		for (int k = 1; k <= 6; k++) {
			sign = -sign;
			z = multiply(z, x);
			z = multiply(z, x);
			i2 = i2 + 2;
			// Builds the odd-factorial denominators as a running product, 1·2·3 then ·4·5 and so
			// on, while z gains two powers of x per step.
			i = i * i2 * (i2 + 1);
			result = result + sign * z / i;
		}
		return result;
	}

	public static long asin(long x) {
		x = clamp(x, -ONE, ONE);
		long z1;
		// Above about 0.7071 the identity asin(x) = acos(sqrt(1 - x²)) is used, so the series
		// below only sees arguments where it converges fast.
		if (abs(x) > SQRT_HALF + 1) {
			long z2 = ONE - multiply(x, x);
			z2 = sqrt(z2);
			z1 = acos(z2);
			if (x < 0) {
				z1 = -z1;
			}
		} else {
			z1 = x;
			long z2 = x;
			long i2 = 1;
			long i4 = 1;
			for (int k = 1; k <= 10; k++) {
				z2 = multiply(z2, x);
				z2 = multiply(z2, x);
				i2 = i2 * 2 * k;
				i4 = i4 * (2 * k - 1);
				// i2 holds 2·4·…·2k and i4 holds 1·3·…·(2k-1), giving the standard asin series
				// coefficients over ten terms.
				z1 = z1 + (z2 * i4 / (i2 * (2 * k + 1)));
			}
		}
		return z1;
	}

	public static long acos(long x) {
		return PI / 2 - asin(x);
	}

	public static long atan(long x) {
		return asin(divide(x, sqrt(multiply(x, x) + ONE)));
	}

	public static long atan2(long y, long x) {
		long z;
		if (x == 0) {
			z = PI / 2;
		} else {
			z = atan(divide(y, x));
		}

		// Shifts the atan result into [0, 2π); for x = -1, y = 1, atan(-1) = -π/4 plus π gives
		// 3π/4. x = 0 yields π/2, or 3π/2 when y is negative.
		if (x > 0 && y < 0) {
			z = z + 2 * PI;
		} else if (x < 0) {
			z = z + PI;
		} else if (x == 0 && y < 0) {
			z = z + PI;
		}

		return z;
	}

	public static long sqrt(long y) {
		long n = y;
		long x;

		x = ONE;
		// Ten fixed Heron steps starting from one, x = (x + n/x) / 2; for n = 4 the values run
		// 2.5, 2.05, about 2.0006.
		for (int i = 1; i <= 10; i++) {
			x = x + divide(n, x);
			x = x / 2;
		}

		return x;
	}
}
