package app.graph;

/**
 * A value for {@link HintKey#KEY}.
 */
final class HintValue {
  final Hint hint;
  final Options options;

  HintValue(Hint hint, Options options) {
    this.hint = hint;
    this.options = options;
  }
}
