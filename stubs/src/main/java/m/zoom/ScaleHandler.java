// Stands in for the obfuscated graph library's zoom change callback.
package m.zoom;

public interface ScaleHandler {
  void scaleXChanged(double oldScaleX);

  void scaleYChanged(double oldScaleY);
}
