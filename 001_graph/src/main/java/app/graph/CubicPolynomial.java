/*
 * Stores the four float coefficients of a cubic polynomial and evaluates it at a parameter t.
 */
package app.graph;

final class CubicPolynomial {
  float cubic;
  float quadratic;
  float linear;
  float constant;

  public CubicPolynomial(float constant, float linear, float quadratic, float cubic) {
    this.cubic = cubic;
    this.quadratic = quadratic;
    this.linear = linear;
    this.constant = constant;
  }

  /** Evaluates the polynomial at <code>t</code> using Horner's scheme. */
  public float evaluate(float t) {
    // The constructor takes the constant first, so (1,2,3,4) at t=2 gives ((4*2+3)*2+2)*2+1 = 49.
    return ((cubic * t + quadratic) * t + linear) * t + constant;
  }
}
