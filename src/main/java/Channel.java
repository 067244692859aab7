/*
 * Wraps one numbered channel of a sound driver, and each method forwards to the static SoundDriver
 * with this channel's index and a fixed trailing argument. The class keeps no playback state of
 * its own. The constructor fetches the driver from an AsyncRequestQueue and stores it in a static
 * field, so a Channel must be constructed before any method runs. The open-style methods pass a
 * Component, while the write-style methods hand over the inherited samples.
 */
import java.awt.Component;

public class Channel extends AudioChannel {

	int channel;    
	/**
	 * Static, so constructing any Channel replaces the driver that every existing instance uses.
	 */
	static SoundDriver driver;

	void updateComponent(Component component) throws Exception {
		driver.open(component, MiscUtil.eventCount*-1274692855, EntryLoader.isOpen,(byte)100);
	}

	void paintComponent(Component component) throws Exception {
		driver.open(component, MiscUtil.eventCount*-1274692855, EntryLoader.isOpen,(byte)86);
	}

	/**
	 * Values up to and including 32768 are forwarded, 32769 or more throws
	 * IllegalArgumentException, and negative values pass unchecked. The other range-checked
	 * setters keep the same rule and differ only in the constant passed to driver.setBufferSize.
	 */
	void setVolume(int volume) throws Exception {
		if (volume <= 32768) {
			driver.setBufferSize(channel, volume, 1120227007);
		} else {
			throw new IllegalArgumentException();
		}

	}

	void setBufferSize(int frames) throws Exception {
		if (frames > 32768) {
			throw new IllegalArgumentException();
		} else {
			driver.setBufferSize(channel, frames, 1314626199);
		}

	}

	void write() {
		driver.write(channel, samples,(byte)121);
	}

	void renderComponent(Component component) throws Exception {
		driver.open(component, MiscUtil.eventCount*-1274692855, EntryLoader.isOpen,(byte)92);
	}

	void reset() {
		driver.flush(channel, 1320044759);
	}

	Channel(AsyncRequestQueue queue, int channel) {
		driver = queue.getSoundDriver(-1620621170);
		this.channel = channel;
	}

	void attachComponent(Component component) throws Exception {
		driver.open(component, MiscUtil.eventCount*-1274692855, EntryLoader.isOpen,(byte)88);
	}

	void setPan(int pan) throws Exception {
		if (pan > 32768) {
			throw new IllegalArgumentException();
		} else {
			driver.setBufferSize(channel, pan, 1329257943);
		}

	}

	void setTempo(int tempo) throws Exception {
		if (tempo <= 32768) {
			driver.setBufferSize(channel, tempo, 323868353);
		} else {
			throw new IllegalArgumentException();
		}

	}

	void stop() {
		driver.close(channel, (byte) -6);
	}

	void setBalance(int balance) throws Exception {
		if (balance > 32768) {
			throw new IllegalArgumentException();
		} else {
			driver.setBufferSize(channel, balance, 2030636453);
		}

	}

	void setDelay(int delay) throws Exception {
		if (delay <= 32768) {
			driver.setBufferSize(channel, delay, 680189908);
		} else {
			throw new IllegalArgumentException();
		}
	}

	void rewind() {
		driver.flush(channel, 1195165920);
	}

	/**
	 * getRemaining, getPitch and getPan all call driver.getRemaining for this channel and differ
	 * only in the constant argument.
	 */
	int getRemaining() {
		return driver.getRemaining(channel, -4043703);
	}

	void pause() {
		driver.write(channel, samples,(byte)123);
	}

	int getPitch() {
		return driver.getRemaining(channel, -1973460568);
	}

	void halt() {
		driver.close(channel, (byte) -59);
	}

	void release() {
		driver.close(channel, (byte) 41);
	}

	void flush() {
		driver.flush(channel, 1820635004);
	}

	void resume() {
		driver.write(channel, samples,(byte)24);
	}

	int getPan() {
		return driver.getRemaining(channel, -1934114384);
	}

	void suspend() {
		driver.write(channel, samples,(byte) 26);
	}

	void openDevice(Component component) throws Exception {
		driver.open(component, MiscUtil.eventCount*-1274692855, EntryLoader.isOpen,(byte)122);
	}

}
