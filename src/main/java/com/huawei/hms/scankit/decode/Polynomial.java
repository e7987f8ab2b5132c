/*
 * A polynomial with coefficients in a GaloisField, stored highest degree first. It is normalised
 * so the leading coefficient is non-zero, except for the single-element zero polynomial. All
 * coefficient arithmetic goes through the field's add, subtract and multiply. The binary
 * operations reject operands from another field. Results are built through the constructor, so
 * they are normalised again, and no method writes into an existing coefficient array.
 */
package com.huawei.hms.scankit.decode;

import apkmanager.stringen.v1.StringDecoder;

final class Polynomial {
    private final int[] coefficients;
    private final GaloisField field;

    Polynomial(GaloisField galoisField, int[] coefficients) {
        // An empty array is rejected. Leading zeros are stripped, e.g. {0, 0, 3, 1} becomes {3, 1}
        // of degree 1 and {0, 0} becomes {0}. isZero relies on this: after stripping, a 0 at index
        // 0 occurs only in the zero polynomial.
        if (coefficients.length != 0) {
            this.field = galoisField;
            int length = coefficients.length;
            if (length <= 1 || coefficients[0] != 0) {
                this.coefficients = coefficients;
                return;
            }
            // Strip leading zero coefficients
            int i = 1;
            while (i < length && coefficients[i] == 0) {
                i++;
            }
            if (i == length) {
                this.coefficients = new int[]{0};
            } else {
                this.coefficients = new int[length - i];
                System.arraycopy(coefficients, i, this.coefficients, 0, this.coefficients.length);
            }
        } else {
            throw new IllegalArgumentException();
        }
    }

    int degree() {
        return this.coefficients.length - 1;
    }

    /**
     * x = 0 gives the constant term, and x = 1 gives the field sum of all coefficients. Other
     * points use Horner's rule from the highest term down, e.g. {3, 1} at x gives add(multiply(x,
     * 3), 1).
     */
    int evaluate(int value) {
        if (value == 0) {
            return getCoefficient(0);
        }
        if (value == 1) {
            int sum = 0;
            for (int coefficient : this.coefficients) {
                sum = this.field.add(sum, coefficient);
            }
            return sum;
        }
        int result = this.coefficients[0];
        int length = this.coefficients.length;
        for (int i = 1; i < length; i++) {
            result = this.field.add(this.field.multiply(value, result), this.coefficients[i]);
        }
        return result;
    }

    /**
     * Multiplies by coefficient·x^degree: each term is scaled, and degree trailing zeros are left
     * in the new array. For example, {2, 1} with degree 2 gives {multiply(2, c), multiply(1, c),
     * 0, 0}. A zero coefficient returns the field's zero polynomial at once.
     */
    Polynomial multiplyByMonomial(int degree, int coefficient) {
        if (degree < 0) {
            throw new IllegalArgumentException();
        } else if (coefficient == 0) {
            return this.field.getZero();
        } else {
            int[] coefficients = this.coefficients;
            int length = coefficients.length;
            int[] product = new int[(length + degree)];
            for (int i = 0; i < length; i++) {
                product[i] = this.field.multiply(coefficients[i], coefficient);
            }
            return new Polynomial(this.field, product);
        }
    }

    Polynomial add(Polynomial polynomial) {
        int[] larger;
        int[] smaller;
        if (!this.field.equals(polynomial.field)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else if (isZero()) {
            return polynomial;
        } else {
            if (polynomial.isZero()) {
                return this;
            }
            int[] thisCoefficients = this.coefficients;
            int[] otherCoefficients = polynomial.coefficients;
            if (thisCoefficients.length > otherCoefficients.length) {
                smaller = otherCoefficients;
                larger = thisCoefficients;
            } else {
                larger = otherCoefficients;
                smaller = thisCoefficients;
            }
            // The high-order terms that only the longer polynomial has are copied, and the aligned
            // low-order terms are added. For example, {1, 2, 3} + {4, 5} gives {1, add(2, 4),
            // add(3, 5)}. Leading terms that cancel are stripped by the constructor.
            int[] sum = new int[larger.length];
            int lengthDiff = larger.length - smaller.length;
            System.arraycopy(larger, 0, sum, 0, lengthDiff);
            for (int i = lengthDiff; i < larger.length; i++) {
                sum[i] = this.field.add(smaller[i - lengthDiff], larger[i]);
            }
            return new Polynomial(this.field, sum);
        }
    }

    int getCoefficient(int degree) {
        int[] coefficients = this.coefficients;
        // Degree d sits at index length-1-d, because storage runs from the highest degree down. A
        // degree above degree() is out of range.
        return coefficients[(coefficients.length - 1) - degree];
    }

    Polynomial multiply(Polynomial polynomial) {
        if (!this.field.equals(polynomial.field)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        if (!isZero() && !polynomial.isZero()) {
            int[] thisCoefficients = this.coefficients;
            int thisLength = thisCoefficients.length;
            int[] otherCoefficients = polynomial.coefficients;
            int otherLength = otherCoefficients.length;
            // Schoolbook product: term i of this times term j of the other accumulates into index
            // i+j. That gives thisLength+otherLength-1 terms, e.g. degrees 2 and 3 give 6 terms.
            int[] product = new int[thisLength + otherLength - 1];
            for (int i = 0; i < thisLength; i++) {
                int coefficient = thisCoefficients[i];
                for (int j = 0; j < otherLength; j++) {
                    int index = i + j;
                    product[index] = this.field.add(product[index], this.field.multiply(coefficient, otherCoefficients[j]));
                }
            }
            return new Polynomial(this.field, product);
        }
        return this.field.getZero();
    }

    boolean isZero() {
        return this.coefficients[0] == 0;
    }

    Polynomial negate() {
        int length = this.coefficients.length;
        int[] negated = new int[length];
        for (int i = 0; i < length; i++) {
            // Negation is computed as field subtraction from zero.
            negated[i] = this.field.subtract(0, this.coefficients[i]);
        }
        return new Polynomial(this.field, negated);
    }

    Polynomial multiplyScalar(int scalar) {
        if (scalar == 0) {
            return this.field.getZero();
        }
        if (scalar == 1) {
            return this;
        }
        int length = this.coefficients.length;
        int[] product = new int[length];
        for (int i = 0; i < length; i++) {
            product[i] = this.field.multiply(this.coefficients[i], scalar);
        }
        return new Polynomial(this.field, product);
    }

    Polynomial subtract(Polynomial polynomial) {
        if (this.field.equals(polynomial.field)) {
            // Subtracting zero returns this unchanged. Otherwise the difference is this plus the
            // negated operand.
            return polynomial.isZero() ? this : add(polynomial.negate());
        }
        throw new IllegalArgumentException(StringDecoder.decode("").intern());
    }

    @Override
    public String toString() {
        // Terms are written from the highest power down, and zero terms are skipped. A coefficient
        // of 1 is left out except on the constant term. Power 1 prints as x, and higher powers
        // print a decoded separator followed by the exponent. A negative coefficient gets a
        // decoded sign and is printed as its absolute value; positive terms after the first get a
        // different decoded separator. The capacity is only a hint and is 0 for degree 0.
        StringBuilder result = new StringBuilder(degree() * 8);
        for (int power = degree(); power >= 0; power--) {
            int coefficient = getCoefficient(power);
            if (coefficient != 0) {
                if (coefficient < 0) {
                    result.append(StringDecoder.decode("").intern());
                    coefficient = -coefficient;
                } else if (result.length() > 0) {
                    result.append(StringDecoder.decode("").intern());
                }
                if (power == 0 || coefficient != 1) {
                    result.append(coefficient);
                }
                if (power != 0) {
                    if (power == 1) {
                        result.append('x');
                    } else {
                        result.append(StringDecoder.decode("").intern());
                        result.append(power);
                    }
                }
            }
        }
        return result.toString();
    }
}
