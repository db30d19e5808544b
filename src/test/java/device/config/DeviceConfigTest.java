/*
 * Checks that DeviceConfig copies every DeviceState value on the way in and back out through
 * fromState and toState, and that clone gives a separate copy. It also checks the two conversions
 * that are not one to one: a speed mode of 1 makes toState report a timeout of 600, and support
 * levels are copied element by element into a new array.
 */
package device.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DeviceConfigTest {

    /**
     * Every field gets a distinct value, so a dropped or swapped field changes the result. The
     * null in the support levels checks that an empty element is carried through too.
     */
    private static DeviceState sampleState(short speedMode) {
        DeviceState state = new DeviceState();
        state.setSampleRate(44100);
        state.setFrameCount(2);
        state.setChannelCount(1);
        state.setBitsPerSample((short) 16);
        state.setOutputRate(22050);
        state.setOutputBits((short) 8);
        state.setBufferSize(4096);
        state.setHopSize((short) 3);
        state.setWindowSize((short) 4);
        state.setOverlap((short) 5);
        state.setLatency((short) 6);
        state.setDelay((short) 7);
        state.setGain((short) 8);
        // 0.75 is exact in binary floating point, so the zero-delta comparison below can demand an
        // exact match.
        state.setVolume(0.75);
        state.setOffset((short) 9);
        state.setLimit((short) 10);
        state.setRetries((short) 11);
        state.setBaudRate(2400);
        state.setAddress((byte) 49);
        state.setLabel("phone");
        state.setSupportLevels(new SupportLevel[] {SupportLevel.SUPPORTED, null});
        state.setMode((short) 2);
        state.setTimeout((short) 250);
        state.setSpeedMode(speedMode);
        state.setFlags((short) 12);
        return state;
    }

    /**
     * Compares every getter one by one; a field added to DeviceState is only covered once it is
     * added here too.
     */
    private static void assertSameState(DeviceState expected, DeviceState actual) {
        assertEquals(expected.getSampleRate(), actual.getSampleRate());
        assertEquals(expected.getFrameCount(), actual.getFrameCount());
        assertEquals(expected.getChannelCount(), actual.getChannelCount());
        assertEquals(expected.getBitsPerSample(), actual.getBitsPerSample());
        assertEquals(expected.getOutputRate(), actual.getOutputRate());
        assertEquals(expected.getOutputBits(), actual.getOutputBits());
        assertEquals(expected.getBufferSize(), actual.getBufferSize());
        assertEquals(expected.getHopSize(), actual.getHopSize());
        assertEquals(expected.getWindowSize(), actual.getWindowSize());
        assertEquals(expected.getOverlap(), actual.getOverlap());
        assertEquals(expected.getLatency(), actual.getLatency());
        assertEquals(expected.getDelay(), actual.getDelay());
        assertEquals(expected.getGain(), actual.getGain());
        assertEquals(expected.getVolume(), actual.getVolume(), 0);
        assertEquals(expected.getOffset(), actual.getOffset());
        assertEquals(expected.getLimit(), actual.getLimit());
        assertEquals(expected.getRetries(), actual.getRetries());
        assertEquals(expected.getBaudRate(), actual.getBaudRate());
        assertEquals(expected.getAddress(), actual.getAddress());
        assertEquals(expected.getLabel(), actual.getLabel());
        assertArrayEquals(expected.getSupportLevels(), actual.getSupportLevels());
        assertEquals(expected.getMode(), actual.getMode());
        assertEquals(expected.getTimeout(), actual.getTimeout());
        assertEquals(expected.getSpeedMode(), actual.getSpeedMode());
        assertEquals(expected.getFlags(), actual.getFlags());
    }

    @Test
    public void stateRoundTripAndCloneKeepEveryValue() {
        DeviceState state = sampleState((short) 0);
        DeviceConfig config = DeviceConfig.fromState(state);

        assertSameState(state, config.toState());
        // clone returns Object, hence the cast; the copy must hold the same values as the
        // original.
        assertSameState(state, ((DeviceConfig) config.clone()).toState());
    }

    @Test
    public void speedModeOneForcesTimeout600() {
        // The sample state has timeout 250; with speed mode 1, toState is expected to report 600
        // instead.
        DeviceConfig config = DeviceConfig.fromState(sampleState((short) 1));

        assertEquals(600, config.toState().getTimeout());
        DeviceConfig copy = (DeviceConfig) config.clone();
        // Turning the speed mode back to 0 on the copy shows that the stored timeout is still 250:
        // the 600 only replaces it on output, and only while the speed mode is 1.
        copy.setSpeedMode((short) 0);
        assertEquals("a clone keeps its own timeout", 250, copy.toState().getTimeout());
    }

    @Test
    public void supportLevelsMapValueByValue() {
        DeviceState state = sampleState((short) 0);
        // Neither value is SUPPORTED, so a mapping that copied only the first value or a default
        // would fail.
        state.setSupportLevels(new SupportLevel[] {SupportLevel.MAYBE_SUPPORTED, SupportLevel.UNSUPPORTED});

        DeviceConfig config = DeviceConfig.fromState(state);
        // Changing the source array after fromState must not reach the config, which is expected
        // to hold its own array.
        state.getSupportLevels()[0] = SupportLevel.SUPPORTED;

        assertArrayEquals(new SupportLevel[] {SupportLevel.MAYBE_SUPPORTED, SupportLevel.UNSUPPORTED},
                config.toState().getSupportLevels());
    }
}
