// Stand-in for the IDE platform's HtmlChunk: a piece of HTML; a text chunk is escaped.
package com.intellij.openapi.util.text;

public final class HtmlChunk {
  private final String html;

  private HtmlChunk(String html) {
    this.html = html;
  }

  public static HtmlChunk text(String text) {
    return new HtmlChunk(text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                           .replace("\"", "&quot;").replace("'", "&#39;").replace("\n", "<br/>"));
  }

  @Override
  public String toString() {
    return html;
  }
}
