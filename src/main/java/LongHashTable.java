// Each bucket is a circular list headed by a sentinel node; the bucket count must be a power of two.
public final class LongHashTable {
	/**
	 * Holds one sentinel per slot, set up in the constructor. A bucket is empty when its
	 * sentinel's next is the sentinel itself.
	 */
	CacheNode2[] buckets;
	int bucketCount;
	/**
	 * Each key lookup sets this to the node after the match, or to null on a miss.
	 */
	CacheNode2 current;
	/**
	 * Iteration cursor: the node the next nextNode call returns when it is still inside the
	 * current bucket.
	 */
	CacheNode2 nextNode;
	/**
	 * The next bucket for iteration to scan. The firstNode methods reset it to 0.
	 */
	int bucketIndex = 0;

	/**
	 * Keeps unlinking the first node until the sentinel points to itself, so the loop ends only as
	 * unlink takes each node out. Both cursors are cleared afterwards so that iteration cannot
	 * resume into removed nodes.
	 */
	void clear5() {
		for (int i = 0; i < this.bucketCount; i++) {
			CacheNode2 sentinel = this.buckets[i];

			while (true) {
				CacheNode2 node = sentinel.next;
				if (node == sentinel) {
					break;
				}

				node.unlink();
			}
		}

		this.current = null;
		this.nextNode = null;
	}

	public CacheNode2 get(long key) {
		// The low bits pick the bucket: with 8 buckets, key 21 maps to bucket 5. The mask also
		// keeps negative keys at a valid index.
		CacheNode2 bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];

		// Many keys share a bucket, so the full 64-bit key is compared.
		for (this.current = bucket.next; this.current != bucket; this.current = this.current.next) {
			if (this.current.key == key) {
				CacheNode2 node = this.current;
				this.current = this.current.next;
				return node;
			}
		}

		this.current = null;
		return null;
	}

	/**
	 * A node already in a list is unlinked first, so it is never in two lists at once. Duplicate
	 * keys are not replaced: both stay, and lookups find the one added earlier.
	 */
	public void put(CacheNode2 node, long key) {
		if (node.prev != null) {
			node.unlink();
		}

		CacheNode2 bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];
		// Appends the node at the bucket's tail, between the old last node and the sentinel.
		node.prev = bucket.prev;
		node.next = bucket;
		node.prev.next = node;
		node.next.prev = node;
		node.key = key;
	}

	/**
	 * Same as clear5.
	 */
	void clear2() {
		for (int i = 0; i < this.bucketCount; i++) {
			CacheNode2 sentinel = this.buckets[i];

			while (true) {
				CacheNode2 node = sentinel.next;
				if (node == sentinel) {
					break;
				}

				node.unlink();
			}
		}

		this.current = null;
		this.nextNode = null;
	}

	/**
	 * Same lookup as get.
	 */
	public CacheNode2 find(long key) {
		CacheNode2 bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];

		for (this.current = bucket.next; this.current != bucket; this.current = this.current.next) {
			if (this.current.key == key) {
				CacheNode2 node = this.current;
				this.current = this.current.next;
				return node;
			}
		}

		this.current = null;
		return null;
	}

	/**
	 * Same as clear5.
	 */
	void clear() {
		for (int i = 0; i < this.bucketCount; i++) {
			CacheNode2 sentinel = this.buckets[i];

			while (true) {
				CacheNode2 node = sentinel.next;
				if (node == sentinel) {
					break;
				}

				node.unlink();
			}
		}

		this.current = null;
		this.nextNode = null;
	}

	/**
	 * Either hands out the saved next node in the current bucket or moves on to the next non-empty
	 * bucket. It returns null once all buckets are done. The successor is saved before a node is
	 * returned, so unlinking the returned node does not break the walk. Call a firstNode method
	 * first to reset bucketIndex.
	 */
	public CacheNode2 nextNode2() {
		if (this.bucketIndex > 0 && this.nextNode != this.buckets[this.bucketIndex - 1]) {
			CacheNode2 node = this.nextNode;
			this.nextNode = node.next;
			return node;
		} else {
			while (this.bucketIndex < this.bucketCount) {
				CacheNode2 node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1]) {
					this.nextNode = node.next;
					return node;
				}
			}

			return null;
		}
	}

	/**
	 * Same lookup as get.
	 */
	public CacheNode2 lookup(long key) {
		CacheNode2 bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];

		for (this.current = bucket.next; this.current != bucket; this.current = this.current.next) {
			if (this.current.key == key) {
				CacheNode2 node = this.current;
				this.current = this.current.next;
				return node;
			}
		}

		this.current = null;
		return null;
	}

	/**
	 * Restarts iteration at bucket 0 and returns the first node, or null if the table is empty.
	 */
	public CacheNode2 firstNode2() {
		this.bucketIndex = 0;
		return this.nextNode2();
	}

	/**
	 * Same lookup as get.
	 */
	public CacheNode2 search(long key) {
		CacheNode2 bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];

		for (this.current = bucket.next; this.current != bucket; this.current = this.current.next) {
			if (this.current.key == key) {
				CacheNode2 node = this.current;
				this.current = this.current.next;
				return node;
			}
		}

		this.current = null;
		return null;
	}

	/**
	 * Same walk as nextNode2.
	 */
	public CacheNode2 nextNode() {
		if (this.bucketIndex > 0 && this.nextNode != this.buckets[this.bucketIndex - 1]) {
			CacheNode2 node = this.nextNode;
			this.nextNode = node.next;
			return node;
		} else {
			while (this.bucketIndex < this.bucketCount) {
				CacheNode2 node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1]) {
					this.nextNode = node.next;
					return node;
				}
			}

			return null;
		}
	}

	/**
	 * Same as clear5.
	 */
	void clear3() {
		for (int i = 0; i < this.bucketCount; i++) {
			CacheNode2 sentinel = this.buckets[i];

			while (true) {
				CacheNode2 node = sentinel.next;
				if (node == sentinel) {
					break;
				}

				node.unlink();
			}
		}

		this.current = null;
		this.nextNode = null;
	}

	/**
	 * Same walk as nextNode2.
	 */
	public CacheNode2 nextNode3() {
		if (this.bucketIndex > 0 && this.nextNode != this.buckets[this.bucketIndex - 1]) {
			CacheNode2 node = this.nextNode;
			this.nextNode = node.next;
			return node;
		} else {
			while (this.bucketIndex < this.bucketCount) {
				CacheNode2 node = this.buckets[this.bucketIndex++].next;
				if (node != this.buckets[this.bucketIndex - 1]) {
					this.nextNode = node.next;
					return node;
				}
			}

			return null;
		}
	}

	/**
	 * Same as clear5.
	 */
	void clear4() {
		for (int i = 0; i < this.bucketCount; i++) {
			CacheNode2 sentinel = this.buckets[i];

			while (true) {
				CacheNode2 node = sentinel.next;
				if (node == sentinel) {
					break;
				}

				node.unlink();
			}
		}

		this.current = null;
		this.nextNode = null;
	}

	public CacheNode2 firstNode3() {
		this.bucketIndex = 0;
		return this.nextNode2();
	}

	/**
	 * Each sentinel is linked to itself, which marks its bucket as empty.
	 */
	public LongHashTable(int bucketcount) {
		this.bucketCount = bucketcount;
		this.buckets = new CacheNode2[bucketcount];

		for (int i = 0; i < bucketcount; i++) {
			CacheNode2 sentinel = this.buckets[i] = new CacheNode2();
			sentinel.next = sentinel;
			sentinel.prev = sentinel;
		}
	}

	public CacheNode2 firstNode5() {
		this.bucketIndex = 0;
		return this.nextNode2();
	}

	public CacheNode2 firstNode4() {
		this.bucketIndex = 0;
		return this.nextNode2();
	}

	/**
	 * Same lookup as get.
	 */
	public CacheNode2 fetch(long key) {
		CacheNode2 bucket = this.buckets[(int) (key & (long) (this.bucketCount - 1))];

		for (this.current = bucket.next; this.current != bucket; this.current = this.current.next) {
			if (this.current.key == key) {
				CacheNode2 node = this.current;
				this.current = this.current.next;
				return node;
			}
		}

		this.current = null;
		return null;
	}

	public CacheNode2 firstNode() {
		this.bucketIndex = 0;
		return this.nextNode2();
	}

}
