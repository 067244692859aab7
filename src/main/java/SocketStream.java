/*
 * Wraps a connected socket: reads run on the caller's thread straight from the input stream, while
 * writes are copied into a 5000-byte ring buffer and sent by a separate writer thread. The first
 * enqueue starts that thread through the scheduler, passing this object as its Runnable; enqueues
 * and the drain loop share the buffer, the two positions and closed, coordinating through this
 * object's monitor with wait and notifyAll. A failed write on the writer thread sets ioError,
 * which the next enqueue reports as an IOException. A close method sets closed and joins the
 * writer, which empties the buffer, then closes both streams and the socket.
 */
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class SocketStream implements Runnable {
	public static final int BUFFER_FLAG = 119;

	public static final int RETRY_FLAG = 116;

	InputStream input;

	OutputStream output;

	Socket socket;

	AsyncRequestQueue scheduler;

	/**
	 * Position of the next byte the writer sends; the drain loops advance it after each write.
	 */
	int readIndex;

	/**
	 * Position where the next enqueued byte goes; equal positions mean the ring is empty.
	 */
	int writeIndex;

	/**
	 * Ring storage, allocated on the first enqueue and set to null once the writer has closed the
	 * socket.
	 */
	byte[] buffer;

	/**
	 * Handle returned by scheduler.startThread; the close methods poll its state and join the
	 * thread held in its value.
	 */
	CacheNode writeTask;

	/**
	 * Once set, reads return 0, enqueues drop their data and the writer exits after emptying the
	 * buffer.
	 */
	boolean closed;

	/**
	 * Set by the writer when a write or flush fails; the next enqueue clears it and throws
	 * IOException.
	 */
	boolean ioError;

	/**
	 * dispose, finalize and discard all pass codes below 62, so closeWithCode never throws from
	 * them.
	 */
	protected void dispose() {
		this.closeWithCode((byte) -14);
	}

	protected void finalize() {
		this.closeWithCode((byte) -23);
	}

	public int bytesAvailableChecked(int check) throws IOException {
		if (this.closed) {
			return 0;
		}
		return this.input.available();
	}

	/**
	 * Reads one byte, or returns 0 once closed; when closed, a check other than -1244732151 throws
	 * IllegalStateException.
	 */
	public int readChecked(int check) throws IOException {
		if (this.closed) {
			if (check != -1244732151) {
				throw new IllegalStateException();
			}
			return 0;
		}
		return this.input.read();
	}

	public int bytesAvailable() throws IOException {
		if (this.closed) {
			return 0;
		}
		return this.input.available();
	}

	/**
	 * Loops because one read may return fewer bytes than asked; a return of 0 or -1 before
	 * remaining reaches 0 throws EOFException. For example remaining 10 read as 6 then 4 ends with
	 * offset moved by 10. When closed it returns leaving data untouched.
	 */
	public void readFullyOrThrow(byte[] data, int offset, int remaining, int check) throws IOException {
		if (this.closed) {
			if (check == 584090027) {
				throw new IllegalStateException();
			}
			return;
		}
		while (remaining > 0) {
			if (check == 584090027) {
				throw new IllegalStateException();
			}
			int read = this.input.read(data, offset, remaining);
			if (read <= 0) {
				throw new EOFException();
			}
			offset += read;
			remaining -= read;
		}
	}

	public SocketStream(Socket sock, AsyncRequestQueue scheduler) throws IOException {
		this.readIndex = 0;
		this.writeIndex = 0;
		this.closed = false;
		this.ioError = false;
		this.scheduler = scheduler;
		this.socket = sock;
		// With a 30-second timeout a blocking read fails with a SocketTimeoutException instead of
		// hanging; TCP_NODELAY sends small writes at once.
		this.socket.setSoTimeout(30000);
		this.socket.setTcpNoDelay(true);
		this.input = this.socket.getInputStream();
		this.output = this.socket.getOutputStream();
	}

	// Writer thread: drains the ring buffer to the socket until closed, then releases the streams.
	public void run() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					// The loop ends only when the ring is empty and closed is set; otherwise an
					// empty ring waits for notifyAll from an enqueue or a close.
					if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
						if (this.closed) {
							break;
						}
						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}
					start = this.readIndex * 238014209;
					// count is the contiguous span from the read position: up to the write
					// position, or to the array end when the writer has wrapped. Example: read
					// 4900, write 100 gives count 100 (bytes 4900 to 4999), the read position
					// becomes 0 and the next pass sends 0 to 99.
					if (this.writeIndex * -1610707827 >= this.readIndex * 238014209) {
						count = this.writeIndex * -1610707827 - this.readIndex * 238014209;
					} else {
						count = 5000 - this.readIndex * 238014209;
					}
				}
				// The socket write happens outside the lock so producers can keep enqueueing while
				// it blocks; count is 0 when a wait ended without new data.
				if (count > 0) {
					try {
						this.output.write(this.buffer, start, count);
					} catch (IOException e) {
						// The failure is left for the next enqueue to report, and the span is
						// still consumed below.
						this.ioError = true;
					}

					this.readIndex = (count + this.readIndex * 238014209) % 5000 * 741421313;

					try {
						// Flushes only once the writer has caught up, so a burst of writes goes
						// out with one flush.
						if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
							this.output.flush();
						}
					} catch (IOException e) {
						this.ioError = true;
					}
				}
			}

			// Reached only after closed is set and the ring is empty; the streams and socket are
			// closed here on the writer thread.
			try {
				if (this.input != null) {
					this.input.close();
				}

				if (this.output != null) {
					this.output.close();
				}

				if (this.socket != null) {
					this.socket.close();
				}
			} catch (IOException e) {
			}
			this.buffer = null;
		} catch (Exception e) {
			WrappedException.reportError(null, e);
		}
	}

	/**
	 * Runs the same drain loop as run() on the calling thread, blocking until closed is set and
	 * the ring is empty, then closing the socket.
	 */
	public void drainBuffer() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
						if (this.closed) {
							break;
						}
						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}
					start = this.readIndex * 238014209;
					if (this.writeIndex * -1610707827 >= this.readIndex * 238014209) {
						count = this.writeIndex * -1610707827 - this.readIndex * 238014209;
					} else {
						count = 5000 - this.readIndex * 238014209;
					}
				}

				if (count > 0) {
					try {
						this.output.write(this.buffer, start, count);
					} catch (IOException e) {

						this.ioError = true;
					}
					this.readIndex = (count + this.readIndex * 238014209) % 5000 * 741421313;
					try {
						if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
							this.output.flush();
						}
					} catch (IOException e) {
						this.ioError = true;
					}
				}
			}
			try {
				if (this.input != null) {
					this.input.close();
				}
				if (this.output != null) {
					this.output.close();
				}
				if (this.socket != null) {
					this.socket.close();
				}
			} catch (IOException e) {
			}
			this.buffer = null;
		} catch (Exception e) {
			WrappedException.reportError(null, e);
		}
	}

	/**
	 * Same drain-and-close loop as run(), executed by the caller.
	 */
	public void drainAndClose() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
						if (this.closed) {
							break;
						}

						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}

					start = this.readIndex * 238014209;
					if (this.writeIndex * -1610707827 >= this.readIndex * 238014209) {
						count = this.writeIndex * -1610707827 - this.readIndex * 238014209;
					} else {
						count = 5000 - this.readIndex * 238014209;
					}
				}

				if (count > 0) {
					try {
						this.output.write(this.buffer, start, count);
					} catch (IOException e) {
						this.ioError = true;
					}

					this.readIndex = (count + this.readIndex * 238014209) % 5000 * 741421313;

					try {
						if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
							this.output.flush();
						}
					} catch (IOException e) {
						this.ioError = true;
					}
				}
			}

			try {
				if (this.input != null) {
					this.input.close();
				}

				if (this.output != null) {
					this.output.close();
				}

				if (this.socket != null) {
					this.socket.close();
				}
			} catch (IOException e) {
			}

			this.buffer = null;
		} catch (Exception e) {
			WrappedException.reportError(null, e);
		}

	}

	/**
	 * Same drain-and-close loop as run(), executed by the caller.
	 */
	public void drainWithFlush() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
						if (this.closed) {
							break;
						}

						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}

					start = this.readIndex * 238014209;
					if (this.writeIndex * -1610707827 >= this.readIndex * 238014209) {
						count = this.writeIndex * -1610707827 - this.readIndex * 238014209;
					} else {
						count = 5000 - this.readIndex * 238014209;
					}
				}

				if (count > 0) {
					try {
						this.output.write(this.buffer, start, count);
					} catch (IOException e) {
						this.ioError = true;
					}

					this.readIndex = (count + this.readIndex * 238014209) % 5000 * 741421313;

					try {
						if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
							this.output.flush();
						}
					} catch (IOException e) {
						this.ioError = true;
					}
				}
			}

			try {
				if (this.input != null) {
					this.input.close();
				}

				if (this.output != null) {
					this.output.close();
				}

				if (this.socket != null) {
					this.socket.close();
				}
			} catch (IOException e) {
			}

			this.buffer = null;
		} catch (Exception e) {
			WrappedException.reportError(null, e);
		}

	}

	/**
	 * Returns 0, not -1, once closed.
	 */
	public int read() throws IOException {
		if (!this.closed) {
			return this.input.read();
		} else {
			return 0;
		}
	}

	/**
	 * Sets closed under the lock and wakes the writer so it can finish draining, then waits for
	 * it; a second call returns at once.
	 */
	public void close() {
		if (this.closed) {
			return;
		}

		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}

		if (this.writeTask != null) {
			// Polls every millisecond until the task's state leaves 0; the thread in value is
			// joined only when the state is 1.
			while (this.writeTask.state == 0) {
				GameTicker.sleepMillis(1L);
			}

			if (this.writeTask.state == 1) {
				try {
					((Thread) this.writeTask.value).join();
				} catch (InterruptedException e) {
				}
			}

		}

		this.writeTask = null;
	}

	protected void discard() {
		this.closeWithCode((byte) 52);
	}

	/**
	 * Copies length bytes into the ring and wakes the writer; does nothing once closed, and
	 * reports a pending write error once, clearing it.
	 */
	public void enqueue(byte[] data, int offset, int length) throws IOException {
		if (this.closed) {
			return;
		} else if (this.ioError) {
			this.ioError = false;
			throw new IOException();
		} else {
			if (this.buffer == null) {
				this.buffer = new byte[5000];
			}

			synchronized (this) {
				for (int i = 0; i < length; ++i) {
					this.buffer[this.writeIndex * -1610707827] = data[offset + i];
					this.writeIndex = (1 + this.writeIndex * -1610707827) % 5000 * -175106491;
					// Throws when 4900 bytes are pending, so the write position can never reach
					// the read position, which would read as empty. Example: read position 300
					// gives a limit of (4900 + 300) % 5000 = 200. Bytes copied before the throw
					// stay queued.
					if (this.writeIndex * -1610707827 == (4900 + this.readIndex * 238014209) % 5000) {
						throw new IOException();
					}
				}

				// The first enqueue starts the writer thread.
				if (this.writeTask == null) {
					this.writeTask = this.scheduler.startThread(this, 3, (byte) 8);
				}

				// Wakes a writer waiting on an empty ring.
				this.notifyAll();
			}

		}
	}

	/**
	 * Same sequence as close().
	 */
	public void shutdown() {
		if (this.closed) {
			return;
		}

		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}

		if (this.writeTask != null) {
			while (this.writeTask.state == 0) {
				GameTicker.sleepMillis(1L);
			}
			if (this.writeTask.state == 1) {
				try {
					((Thread) this.writeTask.value).join();
				} catch (InterruptedException e) {
				}
			}
		}

		this.writeTask = null;
	}

	/**
	 * Same as close(), except that a code of 62 or more throws IllegalStateException when already
	 * closed or when the writer thread would be joined.
	 */
	public void closeWithCode(byte code) {
		if (this.closed) {
			if (code >= 62) {
				throw new IllegalStateException();
			}
			return;
		}

		synchronized (this) {
			this.closed = true;
			this.notifyAll();
		}

		if (this.writeTask != null) {
			while (this.writeTask.state == 0) {
				GameTicker.sleepMillis(1L);
			}

			if (this.writeTask.state == 1) {
				if (code >= 62) {
					throw new IllegalStateException();
				}

				try {
					((Thread) this.writeTask.value).join();
				} catch (InterruptedException e) {
				}
			}

		}

		this.writeTask = null;
	}

	public int bytesAvailableUnchecked() throws IOException {
		if (!this.closed) {
			return this.input.available();
		} else {
			return 0;
		}
	}

	/**
	 * Same loop as readFullyOrThrow without the check.
	 */
	public void readFully(byte[] data, int offset, int remaining) throws IOException {
		if (!this.closed) {
			while (remaining > 0) {
				int read = this.input.read(data, offset, remaining);
				if (read <= 0) {
					throw new EOFException();
				}

				offset += read;
				remaining -= read;
			}
		}
	}

	public int bytesAvailableSafe() throws IOException {
		if (this.closed) {
			return 0;
		}
		return this.input.available();
	}

	/**
	 * Same loop as readFullyOrThrow without the check.
	 */
	public void readFullyChecked(byte[] data, int offset, int remaining) throws IOException {
		if (this.closed) {
			return;
		}
		while (remaining > 0) {
			int read = this.input.read(data, offset, remaining);
			if (read <= 0) {
				throw new EOFException();
			}
			offset += read;
			remaining -= read;
		}
	}

	/**
	 * Same as enqueue; in addition a code of -752058997 or less throws IllegalStateException on
	 * each early exit and before the writer is started.
	 */
	public void enqueueWithCode(byte[] data, int offset, int length, int code) throws IOException {
		if (this.closed) {
			if (code <= -752058997) {
				throw new IllegalStateException();
			}
			return;
		}

		if (this.ioError) {
			if (code <= -752058997) {
				throw new IllegalStateException();
			}
			this.ioError = false;
			throw new IOException();
		}

		if (this.buffer == null) {
			this.buffer = new byte[5000];
		}

		synchronized (this) {
			for (int i = 0; i < length; ++i) {
				this.buffer[this.writeIndex * -1610707827] = data[offset + i];
				this.writeIndex = (1 + this.writeIndex * -1610707827) % 5000 * -175106491;
				if (this.writeIndex * -1610707827 == (4900 + this.readIndex * 238014209) % 5000) {
					if (code <= -752058997) {
						throw new IllegalStateException();
					}
					throw new IOException();
				}
			}

			if (this.writeTask == null) {
				if (code <= -752058997) {
					throw new IllegalStateException();
				}
				this.writeTask = this.scheduler.startThread(this, 3, (byte) 8);
			}

			this.notifyAll();
		}
	}

	/**
	 * Same as enqueue.
	 */
	public void enqueueSafe(byte[] data, int offset, int length) throws IOException {
		if (this.closed) {
			return;
		}

		if (this.ioError) {
			this.ioError = false;
			throw new IOException();
		}

		if (this.buffer == null) {
			this.buffer = new byte[5000];
		}

		synchronized (this) {
			for (int i = 0; i < length; ++i) {
				this.buffer[this.writeIndex * -1610707827] = data[offset + i];
				this.writeIndex = (1 + this.writeIndex * -1610707827) % 5000 * -175106491;
				if (this.writeIndex * -1610707827 == (4900 + this.readIndex * 238014209) % 5000) {
					throw new IOException();
				}
			}

			if (this.writeTask == null) {
				this.writeTask = this.scheduler.startThread(this, 3, (byte) 8);
			}

			this.notifyAll();
		}
	}

	/**
	 * Same drain-and-close loop as run(), executed by the caller.
	 */
	public void drainLoop() {
		try {
			while (true) {
				int start;
				int count;
				synchronized (this) {
					if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
						if (this.closed) {
							break;
						}

						try {
							this.wait();
						} catch (InterruptedException e) {
						}
					}

					start = this.readIndex * 238014209;
					if (this.writeIndex * -1610707827 >= this.readIndex * 238014209) {
						count = this.writeIndex * -1610707827 - this.readIndex * 238014209;
					} else {
						count = 5000 - this.readIndex * 238014209;
					}
				}

				if (count > 0) {
					try {
						this.output.write(this.buffer, start, count);
					} catch (IOException e) {
						this.ioError = true;
					}

					this.readIndex = (count + this.readIndex * 238014209) % 5000 * 741421313;

					try {
						if (this.writeIndex * -1610707827 == this.readIndex * 238014209) {
							this.output.flush();
						}
					} catch (IOException e) {
						this.ioError = true;
					}
				}
			}

			try {
				if (this.input != null) {
					this.input.close();
				}

				if (this.output != null) {
					this.output.close();
				}

				if (this.socket != null) {
					this.socket.close();
				}
			} catch (IOException e) {
			}

			this.buffer = null;
		} catch (Exception e) {
			WrappedException.reportError(null, e);
		}

	}

	/**
	 * Same as enqueue.
	 */
	public void enqueueRetry(byte[] data, int offset, int length) throws IOException {
		if (this.closed) {
			return;
		} else if (this.ioError) {
			this.ioError = false;
			throw new IOException();
		} else {
			if (this.buffer == null) {
				this.buffer = new byte[5000];
			}

			synchronized (this) {
				for (int i = 0; i < length; ++i) {
					this.buffer[this.writeIndex * -1610707827] = data[offset + i];
					this.writeIndex = (1 + this.writeIndex * -1610707827) % 5000 * -175106491;
					if (this.writeIndex * -1610707827 == (4900 + this.readIndex * 238014209) % 5000) {
						throw new IOException();
					}
				}

				if (this.writeTask == null) {
					this.writeTask = this.scheduler.startThread(this, 3, (byte) 8);
				}

				this.notifyAll();
			}

		}
	}

	// True when the name matches a friend-list entry or the local player's own name.
	static boolean isInList(String name, short code) {
		// A null name never matches.
		if (name == null) {
			if (code >= 212) {
				throw new IllegalStateException();
			}
			return false;
		}
		// The list names go through ByteArrays.normalize with the same arguments before a
		// case-insensitive comparison, so both sides are compared in the same form.
		String normalizedName = ByteArrays.normalize(name, client.activeMenu, 0);
		for (int i = 0; i < client.ignoreCount * -1907608035; i++) {
			if (code >= 212) {
				throw new IllegalStateException();
			}
			String otherName = ByteArrays.normalize(client.friends[i].name, client.activeMenu, 0);
			if (normalizedName.equalsIgnoreCase(otherName)) {
				if (code >= 212) {
					throw new IllegalStateException();
				}
				return true;
			}
		}
		// Here name is compared as given; only the local player's name is formatted.
		if (name.equalsIgnoreCase(ByteArrays.normalize(GameState.localPlayer.name, client.activeMenu, 0))) {
			return true;
		}
		return false;
	}

	/**
	 * Linear search of the three ConnectionType constants by id; returns null when none matches,
	 * and on a match throws IllegalStateException unless check is 241935881.
	 */
	public static ConnectionType findByCode(int code, int check) {
		ConnectionType[] types = {ConnectionType.PRIMARY, ConnectionType.SECONDARY, ConnectionType.TERTIARY};
		for (int i = 0; i < types.length; ++i) {
			ConnectionType type = types[i];
			if (type.id * 380988303 == code) {
				if (check != 241935881) {
					throw new IllegalStateException();
				}
				return type;
			}
		}
		return null;
	}
}
