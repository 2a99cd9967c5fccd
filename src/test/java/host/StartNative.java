package host;

import org.robolectric.annotation.GraphicsMode;

/** The start with Robolectric's native graphics, for machines whose native library loads (x86_64). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNative extends Start {
}
