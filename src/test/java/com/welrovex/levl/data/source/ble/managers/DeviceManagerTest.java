/*
 * Checks the index range test of DeviceManager, where a start greater than the end means the range
 * wraps past the end of the indexes.
 */
package com.welrovex.levl.data.source.ble.managers;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeviceManagerTest {

    @Test
    public void indexRangesWrapAroundTheEndOfTheIndexes() {
        DeviceManager deviceManager = ReflectionHelpers.callConstructor(DeviceManager.class);

        // When start ≤ end the range is inclusive: 5 lies in 3..7 and 8 does not.
        assertTrue(deviceManager.indexInRangeWithWrappingAllowed(5, 3, 7));
        assertFalse(deviceManager.indexInRangeWithWrappingAllowed(8, 3, 7));
        // Start 10 > end 2 wraps around: 11 and 1 are inside, while 5 lies in the gap between 2
        // and 10.
        assertTrue(deviceManager.indexInRangeWithWrappingAllowed(11, 10, 2));
        assertTrue(deviceManager.indexInRangeWithWrappingAllowed(1, 10, 2));
        assertFalse(deviceManager.indexInRangeWithWrappingAllowed(5, 10, 2));
        // Equal ends hold only that one index.
        assertTrue(deviceManager.indexInRangeWithWrappingAllowed(4, 4, 4));
        assertFalse(deviceManager.indexInRangeWithWrappingAllowed(5, 4, 4));
    }
}
