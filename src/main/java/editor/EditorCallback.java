package editor;

/**
 * The editor that a BlendPreviewView belongs to. The editor asks nothing of it.
 */
public interface EditorCallback {
}
