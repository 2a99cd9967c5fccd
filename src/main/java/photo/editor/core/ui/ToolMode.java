/*
 * Marks which panel is open. With NONE, Back finishes the editor.
 */
package photo.editor.core.ui;

/** What the solrevel editor has open; Back closes it. */
public enum ToolMode {
    NONE, STICKER, EFFECT, OVERLAY, PIECE_BACKGROUND
}
