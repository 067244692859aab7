/*
 * Wraps a Session with a read cache (buffer) and a pending-write cache (spillBuffer), so that
 * small reads and writes at arbitrary offsets need few calls to the backing store. Reads are
 * served from the spill when it holds the whole range. Otherwise they come from the read buffer,
 * then from a fresh buffer fill or a direct store read for large requests, and any pending spill
 * bytes in the range are laid over the result so unflushed writes stay visible. Writes extend the
 * spill, flushing it first when the new offset is not contiguous or it would overflow, or go
 * straight to the store when larger than the spill buffer, patching the read buffer where they
 * overlap. All offsets are stored multiplied by per-field constants and decoded at each use, and
 * syncOffset lets the class skip a seek when the store's pointer already sits at the needed
 * offset.
 */
import java.io.EOFException;
import java.io.IOException;

/**
 * Random-access file on top of a {@link Session}, with a read buffer and a
 * pending-write (spill) buffer. Numeric fields are stored scrambled by constant
 * multipliers, so every read and write of them goes through one.
 */
public class BufferedRandomAccessFile {
   /**
    * Encoded count of valid bytes in buffer, decoded with 1286255463 and grown by adding read *
    * 45987927; the cached range runs from the decoded bufferStart up to bufferStart plus this
    * count, and zero means nothing is cached.
    */
   int bufferedLength;
   /**
    * Read cache. Its array length is both the fill size and the threshold above which a read
    * bypasses the cache and goes straight to the store.
    */
   byte[] buffer;
   /**
    * Encoded file offset of buffer[0], decoded with -8033386507158433041L; it is re-derived from
    * position each time the buffer is refilled.
    */
   long bufferStart;
   public static final int FLAG_BD = 99;
   /**
    * Holds writes not yet passed to the store. Its array length caps how much a write may
    * accumulate before the spill is flushed, and writes larger than it are sent straight to the
    * store.
    */
   byte[] spillBuffer;
   /**
    * Encoded file offset of spillBuffer[0], decoded with 8613685648076046425L; a decoded value of
    * -1 means no writes are pending, and every read, write and flush path tests for that first.
    */
   long spillStart;
   /**
    * Encoded number of pending bytes, decoded with -737525583; the spill covers spillStart up to
    * spillStart plus this count, and the write methods keep it within spillBuffer.length.
    */
   int spillLength;
   /**
    * Encoded offset where the store's own pointer is believed to be after the last seek, read or
    * write made here; it is compared with the target offset before each store access so that a
    * seek is issued only when they differ.
    */
   long syncOffset;
   public static final int FLAG_CK = 136;
   /**
    * Encoded length as callers see it, including writes still held in the spill; the write methods
    * raise it and the length getters decode it with 5248171186144601603L.
    */
   long logicalLength;
   /**
    * Store that all seeks, reads, writes and closes go through; this class keeps its own view of
    * that store's pointer in syncOffset.
    */
   Session backingStore;
   static BlockCacheFile sharedHandle;
   static int sharedCountA;
   static int sharedCountB;
   static final int FLAG_H = 23;
   static final int FLAG_AQ = 64;
   /**
    * Encoded highest end offset actually written to the store. It is seeded from the store's
    * length in the constructor and raised after each store write that ends beyond it.
    */
   long highWaterMark;
   static final int FLAG_CT = 104;
   static final int FLAG_BN = 83;
   static byte sharedMarker;
   /**
    * Encoded current offset, decoded with 1213754986320934731L and set with 5130674678926318179L.
    * Adding count * 5130674678926318179L moves it forward by count, because long multiplication
    * distributes over addition modulo 2^64.
    */
   long position;

   /**
    * Sets the current offset after rejecting negative values with an IOException. Neither cache is
    * dropped here, because every read and write compares the offset against the cached ranges
    * itself.
    */
   public void seekToPosition(long offset) throws IOException {
      if(offset < 0L) {
         throw new IOException("");
      } else {
         this.position = 5130674678926318179L * offset;
      }
   }

   /**
    * Reads dest.length bytes from the current offset into dest through readInternal, throwing
    * EOFException if the store and the spill run out first.
    */
   public void readFully(byte[] dest) throws IOException {
      this.readInternal(dest, 0, dest.length, -100500434);
   }

   /**
    * Same full-array read as readFully, through readInternal with a different guard value.
    */
   public void readAll(byte[] dest) throws IOException {
      this.readInternal(dest, 0, dest.length, 1675907506);
   }

   /**
    * Reads exactly length bytes into dest at offset and advances the current offset past them; the
    * steps match readInternal without its guard checks.
    */
   public void readBytes(byte[] dest, int offset, int length) throws IOException {
      // The exception carries the overshoot, e.g. offset 10 and length 20 against a 25-byte dest
      // give 5.
      if(offset + length > dest.length) {
         throw new ArrayIndexOutOfBoundsException(length + offset - dest.length);
      }

      // The whole range is still held in the pending write buffer
      if(8613685648076046425L * this.spillStart != -1L && 1213754986320934731L * this.position >= 8613685648076046425L * this.spillStart && length + 1213754986320934731L * this.position <= -737525583 * this.spillLength + 8613685648076046425L * this.spillStart) {
         // The spill index is the offset minus spillStart, e.g. offset 1030 with spillStart 1000
         // copies from spillBuffer[30].
         System.arraycopy(this.spillBuffer, (int)(1213754986320934731L * this.position - 8613685648076046425L * this.spillStart), dest, offset, length);
         this.position += length * 5130674678926318179L;
         return;
      }

      // An IOException from the store leaves its pointer position unknown, so the catch below
      // overwrites syncOffset before rethrowing.
      try {
         // start, destStart and requested keep the original request for the spill overlay, because
         // offset, length and position all move as bytes are copied.
         long start = this.position * 1213754986320934731L;
         int destStart = offset;
         int requested = length;
         int count;
         // First serve whatever prefix of the request already lies in the read buffer.
         if(1213754986320934731L * this.position >= -8033386507158433041L * this.bufferStart && 1213754986320934731L * this.position < this.bufferedLength * 1286255463 + -8033386507158433041L * this.bufferStart) {
            // count is the number of cached bytes from the current offset on, e.g. a buffer at
            // 1000 holding 512 bytes and offset 1100 give 412, cut to length if the request is
            // smaller.
            count = (int)(1286255463 * this.bufferedLength - (this.position * 1213754986320934731L - this.bufferStart * -8033386507158433041L));
            if(count > length) {
               count = length;
            }

            System.arraycopy(this.buffer, (int)(this.position * 1213754986320934731L - -8033386507158433041L * this.bufferStart), dest, offset, count);
            this.position += 5130674678926318179L * count;
            offset += count;
            length -= count;
         }

         // A remainder larger than the whole read buffer could not be met by one fill, so it is
         // read straight from the store into dest after an unconditional seek.
         if(length > this.buffer.length) {
            this.backingStore.seekTo(this.position * 1213754986320934731L);
            this.syncOffset = -4305376458738847293L * this.position;

            // The loop is needed because one store read may return fewer bytes than asked; -1 ends
            // it and leaves the shortfall in length.
            while(length > 0) {
               count = this.backingStore.readCounted(dest, offset, length, (byte)105);
               if(count == -1) {
                  break;
               }

               // Each successful read moves both the store pointer record and the current offset
               // by the same count.
               this.syncOffset += 1517206864470477929L * count;
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
            }
         } else if(length > 0) {
            this.fillReadBuffer(-1014249907);
            count = length;
            if(length > this.bufferedLength * 1286255463) {
               count = this.bufferedLength * 1286255463;
            }

            System.arraycopy(this.buffer, 0, dest, offset, count);
            offset += count;
            length -= count;
            this.position += count * 5130674678926318179L;
         }

         // Pending writes are newer than the store's contents, so they are laid over whatever the
         // store returned.
         if(-1L != 8613685648076046425L * this.spillStart) {
            // Bytes between the read end and the unwritten spill start read as zero
            if(8613685648076046425L * this.spillStart > this.position * 1213754986320934731L && length > 0) {
               // count is the dest index where zeroing stops, e.g. offset 100, spillStart 110 and
               // dest index 5 give 15, clipped to offset plus length.
               count = (int)(this.spillStart * 8613685648076046425L - 1213754986320934731L * this.position) + offset;
               if(count > offset + length) {
                  count = length + offset;
               }

               while(offset < count) {
                  dest[offset++] = 0;
                  --length;
                  this.position += 5130674678926318179L;
               }
            }

            // Intersect the original request, start up to start plus requested, with the spill
            // range; -1 in either bound means no overlap.
            long overlapStart = -1L;
            long overlapEnd = -1L;
            // The overlap begins at spillStart if the spill starts inside the request, or at start
            // if the request starts inside the spill.
            if(8613685648076046425L * this.spillStart >= start && this.spillStart * 8613685648076046425L < start + requested) {
               overlapStart = this.spillStart * 8613685648076046425L;
            } else if(start >= this.spillStart * 8613685648076046425L && start < -737525583 * this.spillLength + this.spillStart * 8613685648076046425L) {
               overlapStart = start;
            }

            // The overlap ends at the spill end if that falls inside the request, or at the
            // request end if that falls inside the spill.
            if(this.spillStart * 8613685648076046425L + this.spillLength * -737525583 > start && this.spillStart * 8613685648076046425L + this.spillLength * -737525583 <= start + requested) {
               overlapEnd = -737525583 * this.spillLength + 8613685648076046425L * this.spillStart;
            } else if(requested + start > 8613685648076046425L * this.spillStart && start + requested <= 8613685648076046425L * this.spillStart + -737525583 * this.spillLength) {
               overlapEnd = start + requested;
            }

            // E.g. request 80..120 with spill 110..140 gives overlap 110..120: ten bytes from
            // spillBuffer[0] land at dest index destStart plus 30. If 120 is past the current
            // offset, length drops by the difference and the offset moves to 120.
            if(overlapStart > -1L && overlapEnd > overlapStart) {
               System.arraycopy(this.spillBuffer, (int)(overlapStart - 8613685648076046425L * this.spillStart), dest, destStart + (int)(overlapStart - start), (int)(overlapEnd - overlapStart));
               if(overlapEnd > 1213754986320934731L * this.position) {
                  length = (int)(length - (overlapEnd - 1213754986320934731L * this.position));
                  this.position = overlapEnd * 5130674678926318179L;
               }
            }
         }
      } catch (IOException e) {
         // Overwrites syncOffset with a fixed constant, so the next store access compares the
         // needed offset against that constant rather than the pointer position recorded before
         // the failure.
         this.syncOffset = -1517206864470477929L;
         throw e;
      }

      // Any bytes still missing mean the store ended and no spill bytes covered the rest.
      if(length > 0) {
         throw new EOFException();
      }
   }

   /**
    * Reads dest.length bytes from the current offset into the start of dest through readInternal.
    */
   public void readAt(byte[] dest, int offset) throws IOException {
      this.readInternal(dest, 0, dest.length, 2027399124);
   }

   /**
    * Writes the pending spill to the store at spillStart, copies its overlap with the read buffer
    * into that buffer, and empties the spill; it does nothing when no spill is pending. Its guard
    * checks throw or return only for non-negative values, and every call in this class passes a
    * negative byte.
    */
   void flushBuffer(byte guard) throws IOException {
      if(8613685648076046425L * this.spillStart != -1L) {
         if(guard >= 0) {
            throw new IllegalStateException();
         }

         // A seek is needed only when the store's pointer is not already at spillStart, as it is
         // after a previous flush that ended exactly there.
         if(-7433318220016499751L * this.syncOffset != 8613685648076046425L * this.spillStart) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            this.backingStore.seekTo(8613685648076046425L * this.spillStart);
            // The pointer record is converted straight from spillStart's encoded value into
            // syncOffset's own encoding.
            this.syncOffset = 980445081209426049L * this.spillStart;
         }

         // All spillLength pending bytes are written from spillBuffer[0], since the spill always
         // starts at index 0.
         this.backingStore.writeWithLimit(this.spillBuffer, 0, -737525583 * this.spillLength, (short)5512);
         this.syncOffset += -8928268325972552551L * this.spillLength;
         // Raises highWaterMark when this write ends past the highest offset written so far.
         if(-7433318220016499751L * this.syncOffset > 4633710703943869673L * this.highWaterMark) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            this.highWaterMark = -2216329909964058255L * this.syncOffset;
         }

         // Copy the part of the flushed data that overlaps the read buffer into it
         long start = -1L;
         long end = -1L;
         // The overlap start is spillStart if it lies inside the cached range, or bufferStart if
         // the cache starts inside the spill; this keeps the cache from returning stale bytes
         // later.
         if(this.spillStart * 8613685648076046425L >= -8033386507158433041L * this.bufferStart && this.spillStart * 8613685648076046425L < -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength) {
            start = this.spillStart * 8613685648076046425L;
         } else if(-8033386507158433041L * this.bufferStart >= this.spillStart * 8613685648076046425L) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            if(-8033386507158433041L * this.bufferStart < this.spillStart * 8613685648076046425L + -737525583 * this.spillLength) {
               start = -8033386507158433041L * this.bufferStart;
            }
         }

         // The labeled block lets the first end case skip the second: the end is the spill end
         // when it falls inside the cache, else the cache end when that falls inside the spill.
         update: {
            if(this.spillStart * 8613685648076046425L + -737525583 * this.spillLength > this.bufferStart * -8033386507158433041L) {
               if(guard >= 0) {
                  throw new IllegalStateException();
               }

               if(this.spillStart * 8613685648076046425L + this.spillLength * -737525583 <= this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463) {
                  if(guard >= 0) {
                     return;
                  }

                  end = this.spillStart * 8613685648076046425L + this.spillLength * -737525583;
                  break update;
               }
            }

            if(this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463 > this.spillStart * 8613685648076046425L) {
               if(guard >= 0) {
                  throw new IllegalStateException();
               }

               if(this.bufferedLength * 1286255463 + this.bufferStart * -8033386507158433041L <= this.spillLength * -737525583 + this.spillStart * 8613685648076046425L) {
                  end = this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463;
               }
            }
         }

         // E.g. a cache at 1000 holding 512 bytes and a spill 1500..1600 overlap on 1500..1512, so
         // twelve bytes go from spillBuffer[0] to buffer[500].
         if(start > -1L && end > start) {
            if(guard >= 0) {
               throw new IllegalStateException();
            }

            System.arraycopy(this.spillBuffer, (int)(start - 8613685648076046425L * this.spillStart), this.buffer, (int)(start - this.bufferStart * -8033386507158433041L), (int)(end - start));
         }

         // Clears the spill by storing the same spillStart constant the constructor uses and a
         // zero length.
         this.spillStart = 3240565343075481623L;
         this.spillLength = 0;
      }
   }

   /**
    * Same full-array read as readFully, through readInternal with a different guard value.
    */
   public void readCompletely(byte[] dest) throws IOException {
      this.readInternal(dest, 0, dest.length, -1340534715);
   }

   /**
    * Returns the decoded logicalLength, which counts writes still held in the spill.
    */
   public long getLength(int guard) {
      return 5248171186144601603L * this.logicalLength;
   }

   /**
    * Discards the read buffer and refills it from the store starting at the current offset,
    * reading until it is full or the store returns -1. The guard returns early when it is at least
    * 481478543, and every call in this class passes a smaller value.
    */
   void fillReadBuffer(int guard) throws IOException {
      // Emptying first means that a failed fill never leaves the old contents under a new
      // bufferStart.
      this.bufferedLength = 0;
      // Seek only when the recorded store pointer differs from the current offset, e.g. after a
      // sequential read that ended exactly there no seek is issued.
      if(-7433318220016499751L * this.syncOffset != 1213754986320934731L * this.position) {
         this.backingStore.seekTo(1213754986320934731L * this.position);
         this.syncOffset = -4305376458738847293L * this.position;
      }

      // bufferStart is re-encoded from position, so the cached range begins at the current offset.
      this.bufferStart = -6402136182184119963L * this.position;

      while(1286255463 * this.bufferedLength < this.buffer.length) {
         if(guard >= 481478543) {
            return;
         }

         // Each read asks for the free space left after the bytes already cached.
         int read = this.backingStore.readCounted(this.buffer, this.bufferedLength * 1286255463, this.buffer.length - this.bufferedLength * 1286255463, (byte)48);
         if(read != -1) {
            this.syncOffset += 1517206864470477929L * read;
            // bufferedLength grows by the encoded count using its own multiplier, so the decoded
            // value rises by read.
            this.bufferedLength += read * 45987927;
         } else {
            if(guard >= 481478543) {
               throw new IllegalStateException();
            }
            break;
         }
      }

   }

   /**
    * Flushes pending writes before closing the store, so the spill bytes reach the store first.
    */
   public void flushSync() throws IOException {
      this.flushBuffer((byte)-128);
      this.backingStore.closeStream((byte)-10);
   }

   /**
    * Same flush-then-close sequence as flushSync, with different guard arguments.
    */
   public void flushStorage() throws IOException {
      this.flushBuffer((byte)-47);
      this.backingStore.closeStream((byte)-7);
   }

   /**
    * Same negative check and offset update as seekToPosition, with the branches in the other
    * order.
    */
   public void seekIfValid(long offset) throws IOException {
      if(offset >= 0L) {
         this.position = 5130674678926318179L * offset;
      } else {
         throw new IOException("");
      }
   }

   /**
    * Same negative check and offset update as seekToPosition.
    */
   public void moveTo(long offset) throws IOException {
      if(offset < 0L) {
         throw new IOException("");
      } else {
         this.position = 5130674678926318179L * offset;
      }
   }

   /**
    * Same negative check and offset update as seekToPosition.
    */
   public void jumpTo(long offset) throws IOException {
      if(offset < 0L) {
         throw new IOException("");
      } else {
         this.position = 5130674678926318179L * offset;
      }
   }

   /**
    * Follows the same write steps as writeSegment with added guard checks. These throw or return
    * when guard is at least -1462679003; with smaller values the method behaves like writeSegment.
    */
   public void writeInternal(byte[] src, int offset, int length, int guard) throws IOException {
      try {
         // The logical length grows to the write's end when that is past it, e.g. offset 990 plus
         // 20 bytes against length 1000 gives 1010.
         if(this.position * 1213754986320934731L + length > 5248171186144601603L * this.logicalLength) {
            this.logicalLength = (length + this.position * 1213754986320934731L) * 5797180445681087659L;
         }

         // A pending spill is flushed when the write starts before it or beyond its end; starting
         // exactly at its end appends and keeps it.
         if(8613685648076046425L * this.spillStart != -1L) {
            if(guard >= -1462679003) {
               throw new IllegalStateException();
            }

            if(this.position * 1213754986320934731L >= this.spillStart * 8613685648076046425L) {
               if(guard >= -1462679003) {
                  throw new IllegalStateException();
               }

               if(this.position * 1213754986320934731L > this.spillStart * 8613685648076046425L + this.spillLength * -737525583) {
                  if(guard >= -1462679003) {
                     return;
                  }

                  this.flushBuffer((byte)-93);
               }
            } else {
               this.flushBuffer((byte)-93);
            }
         }

         int count;
         if(-1L != 8613685648076046425L * this.spillStart) {
            if(guard >= -1462679003) {
               throw new IllegalStateException();
            }

            // If the write would run past the spill's capacity, the spill is topped up to full and
            // flushed, and the rest continues below.
            if(length + this.position * 1213754986320934731L > this.spillStart * 8613685648076046425L + this.spillBuffer.length) {
               if(guard >= -1462679003) {
                  throw new IllegalStateException();
               }

               // count is the room left in the spill, e.g. capacity 64, spillStart 1000 and offset
               // 1040 give 24.
               count = (int)(this.spillBuffer.length - (1213754986320934731L * this.position - this.spillStart * 8613685648076046425L));
               System.arraycopy(src, offset, this.spillBuffer, (int)(this.position * 1213754986320934731L - 8613685648076046425L * this.spillStart), count);
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
               // Marks the spill as full so that the flush writes all of it.
               this.spillLength = this.spillBuffer.length * -1854142383;
               this.flushBuffer((byte)-8);
            }
         }

         // Too large for the spill buffer: write straight through
         if(length > this.spillBuffer.length) {
            // Seek only when the store's pointer is not already at the current offset.
            if(-7433318220016499751L * this.syncOffset != 1213754986320934731L * this.position) {
               if(guard >= -1462679003) {
                  throw new IllegalStateException();
               }

               this.backingStore.seekTo(1213754986320934731L * this.position);
               this.syncOffset = -4305376458738847293L * this.position;
            }

            this.backingStore.writeWithLimit(src, offset, length, (short)10968);
            this.syncOffset += 1517206864470477929L * length;
            if(-7433318220016499751L * this.syncOffset > 4633710703943869673L * this.highWaterMark) {
               if(guard >= -1462679003) {
                  return;
               }

               this.highWaterMark = -2216329909964058255L * this.syncOffset;
            }

            // After a direct write, the same range in the read buffer is patched, so cached reads
            // see the new bytes.
            long overlapStart = -1L;
            long overlapEnd = -1L;
            if(this.position * 1213754986320934731L >= this.bufferStart * -8033386507158433041L && this.position * 1213754986320934731L < 1286255463 * this.bufferedLength + this.bufferStart * -8033386507158433041L) {
               if(guard >= -1462679003) {
                  throw new IllegalStateException();
               }

               overlapStart = 1213754986320934731L * this.position;
            } else if(this.bufferStart * -8033386507158433041L >= this.position * 1213754986320934731L) {
               if(guard >= -1462679003) {
                  return;
               }

               if(-8033386507158433041L * this.bufferStart < this.position * 1213754986320934731L + length) {
                  if(guard >= -1462679003) {
                     return;
                  }

                  overlapStart = -8033386507158433041L * this.bufferStart;
               }
            }

            if(this.position * 1213754986320934731L + length > this.bufferStart * -8033386507158433041L && this.position * 1213754986320934731L + length <= -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength) {
               if(guard >= -1462679003) {
                  throw new IllegalStateException();
               }

               overlapEnd = length + this.position * 1213754986320934731L;
            } else if(-8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength > this.position * 1213754986320934731L) {
               if(guard >= -1462679003) {
                  return;
               }

               if(-8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength <= length + this.position * 1213754986320934731L) {
                  if(guard >= -1462679003) {
                     throw new IllegalStateException();
                  }

                  overlapEnd = -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength;
               }
            }

            if(overlapStart > -1L) {
               if(guard >= -1462679003) {
                  throw new IllegalStateException();
               }

               if(overlapEnd > overlapStart) {
                  if(guard >= -1462679003) {
                     throw new IllegalStateException();
                  }

                  // The source index is the offset plus the distance from the write start to the
                  // overlap start.
                  System.arraycopy(src, (int)(offset + overlapStart - 1213754986320934731L * this.position), this.buffer, (int)(overlapStart - -8033386507158433041L * this.bufferStart), (int)(overlapEnd - overlapStart));
               }
            }

            // The current offset moves past the whole direct write.
            this.position += 5130674678926318179L * length;
            return;
         }

         // Nothing is left to buffer when the spill top-up consumed the whole write.
         if(length <= 0) {
            return;
         }

         if(guard >= -1462679003) {
            throw new IllegalStateException();
         }

         // An empty spill starts at the current offset, so spill index 0 maps to it.
         if(-1L == this.spillStart * 8613685648076046425L) {
            if(guard >= -1462679003) {
               throw new IllegalStateException();
            }

            // spillStart is derived from position's encoded value in spillStart's own encoding.
            this.spillStart = this.position * -5296816078123851709L;
         }

         System.arraycopy(src, offset, this.spillBuffer, (int)(1213754986320934731L * this.position - this.spillStart * 8613685648076046425L), length);
         this.position += length * 5130674678926318179L;
         // spillLength grows only when the write ends past the current spill end; overwriting
         // inside the spill keeps it, e.g. spill 1000..1050 and a write of 1010..1020 leave 50.
         if(this.position * 1213754986320934731L - this.spillStart * 8613685648076046425L > this.spillLength * -737525583) {
            if(guard >= -1462679003) {
               throw new IllegalStateException();
            }

            this.spillLength = (int)(this.position * 1213754986320934731L - this.spillStart * 8613685648076046425L) * -1854142383;
         }
      } catch (IOException e) {
         this.syncOffset = -1517206864470477929L;
         throw e;
      }
   }

   /**
    * Same negative check and offset update as seekToPosition.
    */
   public void setOffset(long offset) throws IOException {
      if(offset < 0L) {
         throw new IOException("");
      } else {
         this.position = 5130674678926318179L * offset;
      }
   }

   /**
    * Same negative check and offset update as seekToPosition.
    */
   public void repositionTo(long offset) throws IOException {
      if(offset < 0L) {
         throw new IOException("");
      } else {
         this.position = 5130674678926318179L * offset;
      }
   }

   /**
    * Same negative check and offset update as seekToPosition.
    */
   public void seekAbsolute(long offset) throws IOException {
      if(offset < 0L) {
         throw new IOException("");
      } else {
         this.position = 5130674678926318179L * offset;
      }
   }

   /**
    * Returns the decoded logicalLength, the same value as getLength.
    */
   public long getEndOffset() {
      return 5248171186144601603L * this.logicalLength;
   }

   /**
    * Returns the decoded logicalLength, the same value as getLength.
    */
   public long getTotalLength() {
      return 5248171186144601603L * this.logicalLength;
   }

   /**
    * Starts at offset 0 with both caches empty. highWaterMark is taken from the store's length,
    * and logicalLength is derived from highWaterMark, so that assignment order must be kept.
    */
   public BufferedRandomAccessFile(Session store, int bufferSize, int spillSize) throws IOException {
      // Stores fixed constants in bufferStart and spillStart; the spill counts as pending only
      // through spillStart's decoded value, and a zero bufferedLength leaves no cached range.
      this.bufferStart = 3236751018369770481L;
      this.spillStart = 3240565343075481623L;
      this.spillLength = 0;
      this.backingStore = store;
      this.highWaterMark = 6217672864533263193L * store.getLengthFor(1486053131);
      // logicalLength re-encodes the highWaterMark value with its own multiplier, so both start
      // equal to the store length.
      this.logicalLength = 9054169395684211619L * this.highWaterMark;
      // The two sizes set the read fill size and the spill capacity, and with them the thresholds
      // for direct store reads and writes.
      this.buffer = new byte[bufferSize];
      this.spillBuffer = new byte[spillSize];
      this.position = 0L;
   }

   /**
    * Performs the same flush as flushBuffer without guard checks: it writes the spill at
    * spillStart, updates syncOffset and highWaterMark, patches the overlapping read buffer bytes,
    * and clears the spill.
    */
   void commitSpill() throws IOException {
      if(8613685648076046425L * this.spillStart != -1L) {
         if(-7433318220016499751L * this.syncOffset != 8613685648076046425L * this.spillStart) {
            this.backingStore.seekTo(8613685648076046425L * this.spillStart);
            this.syncOffset = 980445081209426049L * this.spillStart;
         }

         this.backingStore.writeWithLimit(this.spillBuffer, 0, -737525583 * this.spillLength, (short)22785);
         this.syncOffset += -8928268325972552551L * this.spillLength;
         if(-7433318220016499751L * this.syncOffset > 4633710703943869673L * this.highWaterMark) {
            this.highWaterMark = -2216329909964058255L * this.syncOffset;
         }

         long start = -1L;
         long end = -1L;
         // The overlap of the flushed range with the cached range is copied into buffer, so later
         // cached reads see the flushed bytes.
         if(this.spillStart * 8613685648076046425L >= -8033386507158433041L * this.bufferStart && this.spillStart * 8613685648076046425L < -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength) {
            start = this.spillStart * 8613685648076046425L;
         } else if(-8033386507158433041L * this.bufferStart >= this.spillStart * 8613685648076046425L && -8033386507158433041L * this.bufferStart < this.spillStart * 8613685648076046425L + -737525583 * this.spillLength) {
            start = -8033386507158433041L * this.bufferStart;
         }

         if(this.spillStart * 8613685648076046425L + -737525583 * this.spillLength > this.bufferStart * -8033386507158433041L && this.spillStart * 8613685648076046425L + this.spillLength * -737525583 <= this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463) {
            end = this.spillStart * 8613685648076046425L + this.spillLength * -737525583;
         } else if(this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463 > this.spillStart * 8613685648076046425L && this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463 <= this.spillStart * 8613685648076046425L + this.spillLength * -737525583) {
            end = this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463;
         }

         if(start > -1L && end > start) {
            System.arraycopy(this.spillBuffer, (int)(start - 8613685648076046425L * this.spillStart), this.buffer, (int)(start - -8033386507158433041L * this.bufferStart), (int)(end - start));
         }

         // Clears the spill with the constructor's spillStart constant and a zero length.
         this.spillStart = 3240565343075481623L;
         this.spillLength = 0;
      }
   }

   /**
    * Reads exactly length bytes into dest at offset and advances the current offset, throwing
    * EOFException on shortfall. Its guard checks throw or return only when guard equals 975876589,
    * which no call in this class passes.
    */
   public void readInternal(byte[] dest, int offset, int length, int guard) throws IOException {
      if(offset + length > dest.length) {
         if(guard == 975876589) {
            throw new IllegalStateException();
         }

         throw new ArrayIndexOutOfBoundsException(length + offset - dest.length);
      }

      // Fast path: if the spill holds the whole request, copy from it and skip the store entirely.
      if(8613685648076046425L * this.spillStart != -1L) {
         if(guard == 975876589) {
            return;
         }

         if(this.position * 1213754986320934731L >= this.spillStart * 8613685648076046425L) {
            if(guard == 975876589) {
               throw new IllegalStateException();
            }

            if(length + this.position * 1213754986320934731L <= -737525583 * this.spillLength + 8613685648076046425L * this.spillStart) {
               if(guard == 975876589) {
                  throw new IllegalStateException();
               }

               System.arraycopy(this.spillBuffer, (int)(1213754986320934731L * this.position - 8613685648076046425L * this.spillStart), dest, offset, length);
               this.position += length * 5130674678926318179L;
               return;
            }
         }
      }

      try {
         // Keeps the original start and size for the spill overlay, because offset, length and
         // position change below.
         long start = this.position * 1213754986320934731L;
         int destStart = offset;
         int requested = length;
         int count;
         if(1213754986320934731L * this.position >= -8033386507158433041L * this.bufferStart) {
            if(guard == 975876589) {
               throw new IllegalStateException();
            }

            if(this.position * 1213754986320934731L < 1286255463 * this.bufferedLength + -8033386507158433041L * this.bufferStart) {
               if(guard == 975876589) {
                  return;
               }

               // Bytes cached from the current offset on, capped at the requested length.
               count = (int)(1286255463 * this.bufferedLength - (this.position * 1213754986320934731L - this.bufferStart * -8033386507158433041L));
               if(count > length) {
                  if(guard == 975876589) {
                     throw new IllegalStateException();
                  }

                  count = length;
               }

               System.arraycopy(this.buffer, (int)(this.position * 1213754986320934731L - -8033386507158433041L * this.bufferStart), dest, offset, count);
               this.position += 5130674678926318179L * count;
               offset += count;
               length -= count;
            }
         }

         // A remainder larger than the read buffer goes straight from the store into dest.
         if(length > this.buffer.length) {
            if(guard == 975876589) {
               throw new IllegalStateException();
            }

            this.backingStore.seekTo(this.position * 1213754986320934731L);
            this.syncOffset = -4305376458738847293L * this.position;

            while(length > 0) {
               if(guard == 975876589) {
                  throw new IllegalStateException();
               }

               // Short reads are retried until the request is met or the store returns -1.
               count = this.backingStore.readCounted(dest, offset, length, (byte)87);
               if(count == -1) {
                  if(guard == 975876589) {
                     throw new IllegalStateException();
                  }
                  break;
               }

               this.syncOffset += 1517206864470477929L * count;
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
            }
         } else if(length > 0) {
            // Smaller remainders refill the cache at the current offset and copy what it received.
            this.fillReadBuffer(25091748);
            count = length;
            if(length > this.bufferedLength * 1286255463) {
               if(guard == 975876589) {
                  throw new IllegalStateException();
               }

               count = this.bufferedLength * 1286255463;
            }

            System.arraycopy(this.buffer, 0, dest, offset, count);
            offset += count;
            length -= count;
            this.position += count * 5130674678926318179L;
         }

         // Overlay pending spill bytes, because they are newer than what the store returned.
         if(-1L != 8613685648076046425L * this.spillStart) {
            if(guard == 975876589) {
               throw new IllegalStateException();
            }

            if(8613685648076046425L * this.spillStart > this.position * 1213754986320934731L && length > 0) {
               // Zeroes dest from offset up to the spill start, e.g. offset 100, spillStart 110
               // and dest index 5 zero dest[5..14].
               count = (int)(this.spillStart * 8613685648076046425L - 1213754986320934731L * this.position) + offset;
               if(count > offset + length) {
                  if(guard == 975876589) {
                     throw new IllegalStateException();
                  }

                  count = length + offset;
               }

               while(offset < count) {
                  if(guard == 975876589) {
                     throw new IllegalStateException();
                  }

                  dest[offset++] = 0;
                  --length;
                  this.position += 5130674678926318179L;
               }
            }

            long overlapStart = -1L;
            long overlapEnd = -1L;
            // The overlap start is spillStart when the spill begins inside the request, otherwise
            // the request start when that lies inside the spill.
            locate: {
               if(8613685648076046425L * this.spillStart >= start) {
                  if(guard == 975876589) {
                     return;
                  }

                  if(this.spillStart * 8613685648076046425L < start + requested) {
                     if(guard == 975876589) {
                        throw new IllegalStateException();
                     }

                     overlapStart = this.spillStart * 8613685648076046425L;
                     break locate;
                  }
               }

               if(start >= this.spillStart * 8613685648076046425L) {
                  if(guard == 975876589) {
                     throw new IllegalStateException();
                  }

                  if(start < -737525583 * this.spillLength + this.spillStart * 8613685648076046425L) {
                     overlapStart = start;
                  }
               }
            }

            // The overlap end is the spill end when it falls inside the request, otherwise the
            // request end when that lies inside the spill.
            if(this.spillStart * 8613685648076046425L + -737525583 * this.spillLength > start && this.spillStart * 8613685648076046425L + -737525583 * this.spillLength <= start + requested) {
               if(guard == 975876589) {
                  throw new IllegalStateException();
               }

               overlapEnd = -737525583 * this.spillLength + 8613685648076046425L * this.spillStart;
            } else if(requested + start > 8613685648076046425L * this.spillStart) {
               if(guard == 975876589) {
                  throw new IllegalStateException();
               }

               if(start + requested <= 8613685648076046425L * this.spillStart + -737525583 * this.spillLength) {
                  overlapEnd = start + requested;
               }
            }

            if(overlapStart > -1L) {
               if(guard == 975876589) {
                  return;
               }

               if(overlapEnd > overlapStart) {
                  if(guard == 975876589) {
                     throw new IllegalStateException();
                  }

                  // Copies the overlap to its place in dest relative to destStart, and moves the
                  // offset past it if it ended further on.
                  System.arraycopy(this.spillBuffer, (int)(overlapStart - 8613685648076046425L * this.spillStart), dest, destStart + (int)(overlapStart - start), (int)(overlapEnd - overlapStart));
                  if(overlapEnd > 1213754986320934731L * this.position) {
                     if(guard == 975876589) {
                        throw new IllegalStateException();
                     }

                     length = (int)(length - (overlapEnd - 1213754986320934731L * this.position));
                     this.position = overlapEnd * 5130674678926318179L;
                  }
               }
            }
         }
      } catch (IOException e) {
         // Overwrites syncOffset with a fixed constant after a store failure, so a later access
         // compares against that constant rather than a stale pointer record.
         this.syncOffset = -1517206864470477929L;
         throw e;
      }

      // Remaining bytes mean the store and the spill ended before the request was met.
      if(length > 0) {
         if(guard == 975876589) {
            throw new IllegalStateException();
         }

         throw new EOFException();
      }
   }

   /**
    * Same full-array read as readFully, through readInternal with a different guard value.
    */
   public void readArray(byte[] dest) throws IOException {
      this.readInternal(dest, 0, dest.length, 1867207664);
   }

   /**
    * Same flush-then-close sequence as flushSync; its own guard argument is not passed on.
    */
   public void finishWrite(byte guard) throws IOException {
      this.flushBuffer((byte)-30);
      this.backingStore.closeStream((byte)17);
   }

   /**
    * Follows the same steps as readBytes: spill fast path, cached prefix, direct or refilled read,
    * zero gap, spill overlay, then EOFException on shortfall.
    */
   public void readSegment(byte[] dest, int offset, int length) throws IOException {
      if(offset + length > dest.length) {
         throw new ArrayIndexOutOfBoundsException(length + offset - dest.length);
      }

      // Taken only when the spill exists and fully contains the current offset up to offset plus
      // length.
      if(8613685648076046425L * this.spillStart != -1L && this.position * 1213754986320934731L >= this.spillStart * 8613685648076046425L && length + this.position * 1213754986320934731L <= -737525583 * this.spillLength + 8613685648076046425L * this.spillStart) {
         System.arraycopy(this.spillBuffer, (int)(1213754986320934731L * this.position - 8613685648076046425L * this.spillStart), dest, offset, length);
         this.position += length * 5130674678926318179L;
         return;
      }

      try {
         long start = this.position * 1213754986320934731L;
         int destStart = offset;
         int requested = length;
         int count;
         if(1213754986320934731L * this.position >= -8033386507158433041L * this.bufferStart && this.position * 1213754986320934731L < 1286255463 * this.bufferedLength + -8033386507158433041L * this.bufferStart) {
            count = (int)(1286255463 * this.bufferedLength - (this.position * 1213754986320934731L - this.bufferStart * -8033386507158433041L));
            if(count > length) {
               count = length;
            }

            System.arraycopy(this.buffer, (int)(this.position * 1213754986320934731L - -8033386507158433041L * this.bufferStart), dest, offset, count);
            this.position += 5130674678926318179L * count;
            offset += count;
            length -= count;
         }

         // A direct store read after an unconditional seek, for remainders larger than the read
         // buffer.
         if(length > this.buffer.length) {
            this.backingStore.seekTo(this.position * 1213754986320934731L);
            this.syncOffset = -4305376458738847293L * this.position;

            while(length > 0) {
               count = this.backingStore.readCounted(dest, offset, length, (byte)59);
               if(count == -1) {
                  break;
               }

               this.syncOffset += 1517206864470477929L * count;
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
            }
         } else if(length > 0) {
            this.fillReadBuffer(-2075529967);
            count = length;
            if(length > this.bufferedLength * 1286255463) {
               count = this.bufferedLength * 1286255463;
            }

            System.arraycopy(this.buffer, 0, dest, offset, count);
            offset += count;
            length -= count;
            this.position += count * 5130674678926318179L;
         }

         if(-1L != 8613685648076046425L * this.spillStart) {
            // Zero-fills where the store ended before the spill begins.
            if(8613685648076046425L * this.spillStart > this.position * 1213754986320934731L && length > 0) {
               count = (int)(this.spillStart * 8613685648076046425L - 1213754986320934731L * this.position) + offset;
               if(count > offset + length) {
                  count = length + offset;
               }

               while(offset < count) {
                  dest[offset++] = 0;
                  --length;
                  this.position += 5130674678926318179L;
               }
            }

            long overlapStart = -1L;
            long overlapEnd = -1L;
            if(8613685648076046425L * this.spillStart >= start && this.spillStart * 8613685648076046425L < start + requested) {
               overlapStart = this.spillStart * 8613685648076046425L;
            } else if(start >= this.spillStart * 8613685648076046425L && start < -737525583 * this.spillLength + this.spillStart * 8613685648076046425L) {
               overlapStart = start;
            }

            if(this.spillStart * 8613685648076046425L + -737525583 * this.spillLength > start && this.spillStart * 8613685648076046425L + -737525583 * this.spillLength <= start + requested) {
               overlapEnd = -737525583 * this.spillLength + 8613685648076046425L * this.spillStart;
            } else if(requested + start > 8613685648076046425L * this.spillStart && start + requested <= 8613685648076046425L * this.spillStart + -737525583 * this.spillLength) {
               overlapEnd = start + requested;
            }

            // Overlays pending spill bytes on the request range, as in readBytes.
            if(overlapStart > -1L && overlapEnd > overlapStart) {
               System.arraycopy(this.spillBuffer, (int)(overlapStart - 8613685648076046425L * this.spillStart), dest, destStart + (int)(overlapStart - start), (int)(overlapEnd - overlapStart));
               if(overlapEnd > 1213754986320934731L * this.position) {
                  length = (int)(length - (overlapEnd - 1213754986320934731L * this.position));
                  this.position = overlapEnd * 5130674678926318179L;
               }
            }
         }
      } catch (IOException e) {
         this.syncOffset = -1517206864470477929L;
         throw e;
      }

      // Shortfall after every source has been tried is reported as end of file.
      if(length > 0) {
         throw new EOFException();
      }
   }

   /**
    * Follows the same steps as readBytes, including the EOFException when bytes remain unread.
    */
   public void readSegmentLoose(byte[] dest, int offset, int length) throws IOException {
      if(offset + length > dest.length) {
         throw new ArrayIndexOutOfBoundsException(length + offset - dest.length);
      }

      if(8613685648076046425L * this.spillStart != -1L && this.position * 1213754986320934731L >= this.spillStart * 8613685648076046425L && length + this.position * 1213754986320934731L <= -737525583 * this.spillLength + 8613685648076046425L * this.spillStart) {
         System.arraycopy(this.spillBuffer, (int)(1213754986320934731L * this.position - 8613685648076046425L * this.spillStart), dest, offset, length);
         this.position += length * 5130674678926318179L;
         return;
      }

      try {
         long start = this.position * 1213754986320934731L;
         int destStart = offset;
         int requested = length;
         int count;
         if(1213754986320934731L * this.position >= -8033386507158433041L * this.bufferStart && this.position * 1213754986320934731L < 1286255463 * this.bufferedLength + -8033386507158433041L * this.bufferStart) {
            count = (int)(1286255463 * this.bufferedLength - (this.position * 1213754986320934731L - this.bufferStart * -8033386507158433041L));
            if(count > length) {
               count = length;
            }

            System.arraycopy(this.buffer, (int)(this.position * 1213754986320934731L - -8033386507158433041L * this.bufferStart), dest, offset, count);
            this.position += 5130674678926318179L * count;
            offset += count;
            length -= count;
         }

         // Large remainders bypass the read buffer.
         if(length > this.buffer.length) {
            this.backingStore.seekTo(this.position * 1213754986320934731L);
            this.syncOffset = -4305376458738847293L * this.position;

            while(length > 0) {
               count = this.backingStore.readCounted(dest, offset, length, (byte)82);
               if(count == -1) {
                  break;
               }

               this.syncOffset += 1517206864470477929L * count;
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
            }
         } else if(length > 0) {
            this.fillReadBuffer(426299576);
            count = length;
            if(length > this.bufferedLength * 1286255463) {
               count = this.bufferedLength * 1286255463;
            }

            System.arraycopy(this.buffer, 0, dest, offset, count);
            offset += count;
            length -= count;
            this.position += count * 5130674678926318179L;
         }

         if(-1L != 8613685648076046425L * this.spillStart) {
            // Zero-fills where the store ended before the spill begins.
            if(8613685648076046425L * this.spillStart > this.position * 1213754986320934731L && length > 0) {
               count = (int)(this.spillStart * 8613685648076046425L - 1213754986320934731L * this.position) + offset;
               if(count > offset + length) {
                  count = length + offset;
               }

               while(offset < count) {
                  dest[offset++] = 0;
                  --length;
                  this.position += 5130674678926318179L;
               }
            }

            long overlapStart = -1L;
            long overlapEnd = -1L;
            if(8613685648076046425L * this.spillStart >= start && this.spillStart * 8613685648076046425L < start + requested) {
               overlapStart = this.spillStart * 8613685648076046425L;
            } else if(start >= this.spillStart * 8613685648076046425L && start < -737525583 * this.spillLength + this.spillStart * 8613685648076046425L) {
               overlapStart = start;
            }

            if(this.spillStart * 8613685648076046425L + -737525583 * this.spillLength > start && this.spillStart * 8613685648076046425L + -737525583 * this.spillLength <= start + requested) {
               overlapEnd = -737525583 * this.spillLength + 8613685648076046425L * this.spillStart;
            } else if(requested + start > 8613685648076046425L * this.spillStart && start + requested <= 8613685648076046425L * this.spillStart + -737525583 * this.spillLength) {
               overlapEnd = start + requested;
            }

            // Overlays pending spill bytes on the request range, as in readBytes.
            if(overlapStart > -1L && overlapEnd > overlapStart) {
               System.arraycopy(this.spillBuffer, (int)(overlapStart - 8613685648076046425L * this.spillStart), dest, destStart + (int)(overlapStart - start), (int)(overlapEnd - overlapStart));
               if(overlapEnd > 1213754986320934731L * this.position) {
                  length = (int)(length - (overlapEnd - 1213754986320934731L * this.position));
                  this.position = overlapEnd * 5130674678926318179L;
               }
            }
         }
      } catch (IOException e) {
         this.syncOffset = -1517206864470477929L;
         throw e;
      }

      if(length > 0) {
         throw new EOFException();
      }
   }

   /**
    * Performs the same refill as fillReadBuffer without a guard: it empties the buffer, seeks only
    * if needed, sets bufferStart to the current offset and reads until full or the store returns
    * -1.
    */
   void refillFromBacking() throws IOException {
      this.bufferedLength = 0;
      if(-7433318220016499751L * this.syncOffset != 1213754986320934731L * this.position) {
         this.backingStore.seekTo(1213754986320934731L * this.position);
         this.syncOffset = -4305376458738847293L * this.position;
      }

      this.bufferStart = -6402136182184119963L * this.position;

      while(1286255463 * this.bufferedLength < this.buffer.length) {
         // Fills the free tail of buffer, so repeated short reads accumulate.
         int read = this.backingStore.readCounted(this.buffer, this.bufferedLength * 1286255463, this.buffer.length - this.bufferedLength * 1286255463, (byte)106);
         if(read == -1) {
            break;
         }

         this.syncOffset += 1517206864470477929L * read;
         this.bufferedLength += read * 45987927;
      }

   }

   /**
    * Returns the decoded logicalLength, the same value as getLength.
    */
   public long getLogicalLength() {
      return 5248171186144601603L * this.logicalLength;
   }

   /**
    * Writes length bytes from src at offset to the current offset and advances it. Small writes
    * collect in the spill, while writes larger than spillBuffer go straight to the store and patch
    * the read buffer.
    */
   public void writeSegment(byte[] src, int offset, int length) throws IOException {
      try {
         // Extends the logical length to the write's end if that is past it, before any bytes
         // move, so the length getters count buffered data.
         if(this.position * 1213754986320934731L + length > 5248171186144601603L * this.logicalLength) {
            this.logicalLength = (length + this.position * 1213754986320934731L) * 5797180445681087659L;
         }

         // A pending spill must cover a contiguous range, so it is flushed when the write starts
         // before it or beyond its end; starting exactly at its end appends.
         if(8613685648076046425L * this.spillStart != -1L && (this.position * 1213754986320934731L < 8613685648076046425L * this.spillStart || this.position * 1213754986320934731L > 8613685648076046425L * this.spillStart + -737525583 * this.spillLength)) {
            this.flushBuffer((byte)-65);
         }

         int count;
         if(-1L != 8613685648076046425L * this.spillStart) {
            // E.g. capacity 64, spillStart 1000, offset 1040 and 50 bytes: 1090 passes 1064, so 24
            // bytes fill the spill, it is flushed, and 26 bytes remain with the offset at 1064.
            if(length + this.position * 1213754986320934731L > this.spillStart * 8613685648076046425L + this.spillBuffer.length) {
               count = (int)(this.spillBuffer.length - (1213754986320934731L * this.position - this.spillStart * 8613685648076046425L));
               System.arraycopy(src, offset, this.spillBuffer, (int)(this.position * 1213754986320934731L - 8613685648076046425L * this.spillStart), count);
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
               // Sets the spill as full so that the flush writes all spillBuffer.length bytes.
               this.spillLength = this.spillBuffer.length * -1854142383;
               this.flushBuffer((byte)-43);
            }
         }

         // A remainder bigger than the spill can never fit, so it is written directly at the
         // current offset.
         if(length > this.spillBuffer.length) {
            if(-7433318220016499751L * this.syncOffset != 1213754986320934731L * this.position) {
               this.backingStore.seekTo(1213754986320934731L * this.position);
               this.syncOffset = -4305376458738847293L * this.position;
            }

            // The store pointer record and highWaterMark then advance by the bytes written.
            this.backingStore.writeWithLimit(src, offset, length, (short)27021);
            this.syncOffset += 1517206864470477929L * length;
            if(-7433318220016499751L * this.syncOffset > 4633710703943869673L * this.highWaterMark) {
               this.highWaterMark = -2216329909964058255L * this.syncOffset;
            }

            long overlapStart = -1L;
            long overlapEnd = -1L;
            // The overlap start is the write start when it falls inside the cache, or bufferStart
            // when the cache starts inside the write.
            if(1213754986320934731L * this.position >= this.bufferStart * -8033386507158433041L && 1213754986320934731L * this.position < 1286255463 * this.bufferedLength + this.bufferStart * -8033386507158433041L) {
               overlapStart = 1213754986320934731L * this.position;
            } else if(this.bufferStart * -8033386507158433041L >= this.position * 1213754986320934731L && -8033386507158433041L * this.bufferStart < 1213754986320934731L * this.position + length) {
               overlapStart = -8033386507158433041L * this.bufferStart;
            }

            // The overlap end is the write end when it falls inside the cache, or the cache end
            // when that falls inside the write.
            if(this.position * 1213754986320934731L + length > this.bufferStart * -8033386507158433041L && this.position * 1213754986320934731L + length <= -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength) {
               overlapEnd = length + this.position * 1213754986320934731L;
            } else if(-8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength > this.position * 1213754986320934731L && -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength <= length + this.position * 1213754986320934731L) {
               overlapEnd = this.bufferStart * -8033386507158433041L + 1286255463 * this.bufferedLength;
            }

            if(overlapStart > -1L && overlapEnd > overlapStart) {
               // E.g. a write of 2000..2200 with a cache at 2100 holding 512 bytes copies
               // src[offset+100..] into buffer[0..100].
               System.arraycopy(src, (int)(offset + overlapStart - 1213754986320934731L * this.position), this.buffer, (int)(overlapStart - -8033386507158433041L * this.bufferStart), (int)(overlapEnd - overlapStart));
            }

            this.position += length * 5130674678926318179L;
            return;
         }

         // Nothing remains to buffer when the spill top-up consumed the whole write.
         if(length <= 0) {
            return;
         }

         // An empty spill begins at the current offset, so spill index 0 maps to it.
         if(-1L == this.spillStart * 8613685648076046425L) {
            this.spillStart = this.position * -5296816078123851709L;
         }

         // The spill index is the offset minus spillStart; the checks above keep offset plus
         // length within capacity.
         System.arraycopy(src, offset, this.spillBuffer, (int)(1213754986320934731L * this.position - this.spillStart * 8613685648076046425L), length);
         this.position += length * 5130674678926318179L;
         // spillLength grows only when the write ends past the current spill end; rewriting bytes
         // inside the spill keeps it.
         if(this.position * 1213754986320934731L - this.spillStart * 8613685648076046425L > this.spillLength * -737525583) {
            this.spillLength = (int)(this.position * 1213754986320934731L - this.spillStart * 8613685648076046425L) * -1854142383;
         }
      } catch (IOException e) {
         // Overwrites syncOffset with a fixed constant after a store failure, so later accesses do
         // not trust the old pointer record.
         this.syncOffset = -1517206864470477929L;
         throw e;
      }
   }

   /**
    * Same refill as fillReadBuffer without a guard: it clears the cache, seeks only if needed,
    * sets bufferStart to the current offset and fills until full or -1.
    */
   void resetBufferIndex() throws IOException {
      this.bufferedLength = 0;
      if(-7433318220016499751L * this.syncOffset != 1213754986320934731L * this.position) {
         this.backingStore.seekTo(1213754986320934731L * this.position);
         this.syncOffset = -4305376458738847293L * this.position;
      }

      this.bufferStart = -6402136182184119963L * this.position;

      while(1286255463 * this.bufferedLength < this.buffer.length) {
         int read = this.backingStore.readCounted(this.buffer, 1286255463 * this.bufferedLength, this.buffer.length - this.bufferedLength * 1286255463, (byte)101);
         if(read == -1) {
            break;
         }

         this.syncOffset += 1517206864470477929L * read;
         this.bufferedLength += read * 45987927;
      }

   }

   /**
    * Follows the same steps as writeSegment: flush a non-contiguous spill, top up and flush on
    * overflow, write large remainders directly and patch the cache, otherwise append to the spill.
    */
   public void writeBuffered(byte[] src, int offset, int length) throws IOException {
      try {
         if(this.position * 1213754986320934731L + length > 5248171186144601603L * this.logicalLength) {
            this.logicalLength = (length + this.position * 1213754986320934731L) * 5797180445681087659L;
         }

         // Flushes when the write offset is outside the spill range; an offset equal to the spill
         // end appends.
         if(8613685648076046425L * this.spillStart != -1L && (this.position * 1213754986320934731L < 8613685648076046425L * this.spillStart || this.position * 1213754986320934731L > 8613685648076046425L * this.spillStart + -737525583 * this.spillLength)) {
            this.flushBuffer((byte)-30);
         }

         int count;
         if(-1L != 8613685648076046425L * this.spillStart) {
            // On overflow the spill is filled to capacity and flushed before the rest is handled.
            if(length + this.position * 1213754986320934731L > this.spillStart * 8613685648076046425L + this.spillBuffer.length) {
               count = (int)(this.spillBuffer.length - (1213754986320934731L * this.position - this.spillStart * 8613685648076046425L));
               System.arraycopy(src, offset, this.spillBuffer, (int)(this.position * 1213754986320934731L - 8613685648076046425L * this.spillStart), count);
               this.position += count * 5130674678926318179L;
               offset += count;
               length -= count;
               this.spillLength = this.spillBuffer.length * -1854142383;
               this.flushBuffer((byte)-70);
            }
         }

         // Writes larger than the spill capacity go directly to the store.
         if(length > this.spillBuffer.length) {
            if(-7433318220016499751L * this.syncOffset != 1213754986320934731L * this.position) {
               this.backingStore.seekTo(1213754986320934731L * this.position);
               this.syncOffset = -4305376458738847293L * this.position;
            }

            this.backingStore.writeWithLimit(src, offset, length, (short)16692);
            this.syncOffset += 1517206864470477929L * length;
            if(-7433318220016499751L * this.syncOffset > 4633710703943869673L * this.highWaterMark) {
               this.highWaterMark = -2216329909964058255L * this.syncOffset;
            }

            long overlapStart = -1L;
            long overlapEnd = -1L;
            if(1213754986320934731L * this.position >= this.bufferStart * -8033386507158433041L && 1213754986320934731L * this.position < this.bufferStart * -8033386507158433041L + 1286255463 * this.bufferedLength) {
               overlapStart = 1213754986320934731L * this.position;
            } else if(this.bufferStart * -8033386507158433041L >= this.position * 1213754986320934731L && -8033386507158433041L * this.bufferStart < 1213754986320934731L * this.position + length) {
               overlapStart = -8033386507158433041L * this.bufferStart;
            }

            if(this.position * 1213754986320934731L + length > this.bufferStart * -8033386507158433041L && this.position * 1213754986320934731L + length <= -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength) {
               overlapEnd = length + this.position * 1213754986320934731L;
            } else if(-8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength > this.position * 1213754986320934731L && -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength <= length + this.position * 1213754986320934731L) {
               overlapEnd = this.bufferStart * -8033386507158433041L + 1286255463 * this.bufferedLength;
            }

            // Patches the read buffer where the direct write overlaps it, so cached reads see the
            // new bytes.
            if(overlapStart > -1L && overlapEnd > overlapStart) {
               System.arraycopy(src, (int)(offset + overlapStart - 1213754986320934731L * this.position), this.buffer, (int)(overlapStart - -8033386507158433041L * this.bufferStart), (int)(overlapEnd - overlapStart));
            }

            this.position += length * 5130674678926318179L;
            return;
         }

         if(length <= 0) {
            return;
         }

         // Starts a new spill at the current offset when none is pending.
         if(-1L == this.spillStart * 8613685648076046425L) {
            this.spillStart = this.position * -5296816078123851709L;
         }

         System.arraycopy(src, offset, this.spillBuffer, (int)(1213754986320934731L * this.position - this.spillStart * 8613685648076046425L), length);
         this.position += length * 5130674678926318179L;
         // Extends spillLength only when the write ends beyond the spill's current end.
         if(this.position * 1213754986320934731L - this.spillStart * 8613685648076046425L > this.spillLength * -737525583) {
            this.spillLength = (int)(this.position * 1213754986320934731L - this.spillStart * 8613685648076046425L) * -1854142383;
         }
      } catch (IOException e) {
         this.syncOffset = -1517206864470477929L;
         throw e;
      }
   }

   /**
    * Performs the same flush as commitSpill: it writes the spill at spillStart, seeking only if
    * needed, advances syncOffset, raises highWaterMark, copies the overlap into the read buffer
    * and clears the spill.
    */
   void flushSpill() throws IOException {
      if(8613685648076046425L * this.spillStart != -1L) {
         if(-7433318220016499751L * this.syncOffset != 8613685648076046425L * this.spillStart) {
            this.backingStore.seekTo(8613685648076046425L * this.spillStart);
            this.syncOffset = 980445081209426049L * this.spillStart;
         }

         this.backingStore.writeWithLimit(this.spillBuffer, 0, -737525583 * this.spillLength, (short)8805);
         this.syncOffset += -8928268325972552551L * this.spillLength;
         if(-7433318220016499751L * this.syncOffset > 4633710703943869673L * this.highWaterMark) {
            this.highWaterMark = -2216329909964058255L * this.syncOffset;
         }

         long start = -1L;
         long end = -1L;
         // The intersection of the spill range with the cached range is computed as in
         // flushBuffer, and the copy runs only when it is non-empty.
         if(this.spillStart * 8613685648076046425L >= -8033386507158433041L * this.bufferStart && this.spillStart * 8613685648076046425L < -8033386507158433041L * this.bufferStart + 1286255463 * this.bufferedLength) {
            start = this.spillStart * 8613685648076046425L;
         } else if(-8033386507158433041L * this.bufferStart >= this.spillStart * 8613685648076046425L && -8033386507158433041L * this.bufferStart < this.spillStart * 8613685648076046425L + -737525583 * this.spillLength) {
            start = -8033386507158433041L * this.bufferStart;
         }

         if(this.spillStart * 8613685648076046425L + -737525583 * this.spillLength > this.bufferStart * -8033386507158433041L && this.spillStart * 8613685648076046425L + this.spillLength * -737525583 <= this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463) {
            end = this.spillStart * 8613685648076046425L + this.spillLength * -737525583;
         } else if(this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463 > this.spillStart * 8613685648076046425L && this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463 <= this.spillStart * 8613685648076046425L + this.spillLength * -737525583) {
            end = this.bufferStart * -8033386507158433041L + this.bufferedLength * 1286255463;
         }

         if(start > -1L && end > start) {
            System.arraycopy(this.spillBuffer, (int)(start - 8613685648076046425L * this.spillStart), this.buffer, (int)(start - -8033386507158433041L * this.bufferStart), (int)(end - start));
         }

         // Clears the spill with the constructor's spillStart constant and a zero length.
         this.spillStart = 3240565343075481623L;
         this.spillLength = 0;
      }
   }

   /**
    * Empties ObjectDefinition3's objectCache and modelCache; the guard argument plays no part.
    */
   public static void flushRegistries(byte guard) {
      ObjectDefinition3.objectCache.clear();
      ObjectDefinition3.modelCache.clear();
   }

   /**
    * Looks up the ObjectDefinition5 for id. A childIndex of -1 returns that entry itself,
    * otherwise the method returns its childDefs element at childIndex, or null when the entry, its
    * childDefs array or that index is absent; a guard of 0 throws IllegalStateException on the
    * first two paths.
    */
   public static ObjectDefinition5 lookupEntry(int id, int childIndex, byte guard) {
      ObjectDefinition5 entry = ObjectDefinition5.getInstance(id);
      // -1 selects the entry itself, even when getInstance returned null.
      if(childIndex == -1) {
         if(guard == 0) {
            throw new IllegalStateException();
         } else {
            return entry;
         }
      } else if(entry != null) {
         if(guard == 0) {
            throw new IllegalStateException();
         } else if(entry.childDefs == null) {
            return null;
         } else if(childIndex < entry.childDefs.length) {
            return entry.childDefs[childIndex];
         } else {
            return null;
         }
      } else {
         return null;
      }
   }
}
