package registry;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Adds three entries through the list getEntries returns, each recording its name, and checks that
 * disposeAll runs them last-added first, so the list must be the registry's own and not a copy.
 */
public class DisposableRegistryTest {
    @Test
    public void disposeAllDisposesLastAddedFirst() {
        List<String> order = new ArrayList<>();
        DisposableRegistry registry = new DisposableRegistry();
        registry.getEntries().add(() -> order.add("first"));
        registry.getEntries().add(() -> order.add("second"));
        registry.getEntries().add(() -> order.add("third"));
        registry.disposeAll();
        assertEquals(Arrays.asList("third", "second", "first"), order);
    }
}
