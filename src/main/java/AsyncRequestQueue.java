/*
 * Runs blocking network and thread-start requests on one background daemon thread so callers never
 * wait on them, and also holds the login-screen input handler and a sign helper. Callers add a
 * CacheNode to a linked queue guarded by this object's monitor, and the worker thread started in
 * the constructor takes nodes from the head. For each node the worker stores a result in value and
 * sets state to 1 on success or 2 on failure, so callers poll the returned node. The shutdown
 * family sets a shared flag, wakes every waiter and joins the worker. The static login handler
 * reads mouse and key state held in other classes and updates login fields, ports and drawing.
 */
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;

/**
 * Implements Runnable so that run() on this same instance is the body of the worker thread.
 */
public class AsyncRequestQueue implements Runnable {
   static int counter;
   static final int BUFFER_SIZE = 8;
   public static String vendor;
   /**
    * Oldest pending request; nodes link forward through parent. Head and tail are both null or
    * both non-null, and every access to them is inside synchronized(this).
    */
   CacheNode head = null;
   CacheNode tail = null;
   /**
    * Created and started in the constructor and joined by each shutdown-style method.
    */
   Thread worker;
   /**
    * Read and written only while holding this object's monitor; once true, every queue loop
    * returns before taking another node.
    */
   boolean shutdown = false;
   /**
    * Stays null if fetching the system event queue throws in the constructor.
    */
   EventQueue eventQueue;
   static final int POOL_SIZE = 16;
   /**
    * One instance built in the constructor; all the getters below return this same reference.
    */
   SoundDriver soundDriver;
   /**
    * Matches the type code 2 that the worker handles by starting a new thread.
    */
   public static final int TYPE_THREAD = 2;
   static String javaVersion;
   public static final int FLAG_HIGH = 226;
   public static final int FLAG_LOW = 254;

   /**
    * Same append as enqueueChecked without its check byte; the returned node is the handle the
    * caller polls for state and value.
    */
   final CacheNode enqueue(int type, int argument, int reserved, Object payload) {
      CacheNode node = new CacheNode();
      // The type is stored scaled. The worker multiplies slotIndex by 203825601 and compares the
      // product with 1 to 4, so these two multipliers are used as a pair.
      node.slotIndex = type * 1391521345;
      node.count = argument;
      node.data = payload;
      synchronized(this) {
         // Appending at the tail keeps requests in first-in, first-out order; an empty queue sets
         // head and tail to the new node.
         if(tail != null) {
            tail.parent = node;
            tail = node;
         } else {
            head = node;
            tail = node;
         }

         // A single notify is enough because the shown code only waits on this monitor for the
         // queue, and the caller still holds the lock, so the woken thread sees the new node.
         notify();
         return node;
      }
   }

   /**
    * Type 4 request: the worker opens the URL and stores a DataInputStream in value.
    */
   public final CacheNode openUrlStream(URL url) {
      return enqueueChecked(4, 0, 0, url, (byte)-80);
   }

   /**
    * Type 1 request: the worker resolves the host and stores a connected Socket in value; the port
    * travels in count.
    */
   public final CacheNode openSocket(String host, int port, int unused) {
      return enqueueChecked(1, port, 0, host, (byte)-110);
   }

   // Appends a request to the worker queue and wakes the worker thread.
   final CacheNode enqueueChecked(int type, int argument, int reserved, Object payload, byte check) {
      // Builds the node before taking the lock so the synchronized section only links it in.
      CacheNode node = new CacheNode();
      node.slotIndex = type * 1391521345;
      node.count = argument;
      node.data = payload;
      synchronized(this) {
         if(tail != null) {
            // Every caller shown passes a nonzero byte, so this throw happens only when a direct
            // caller passes 0 while the queue already holds a node; with an empty queue a 0 is
            // accepted.
            if(check == 0) {
               throw new IllegalStateException();
            }

            tail.parent = node;
            tail = node;
         } else {
            head = node;
            tail = node;
         }

         notify();
         return node;
      }
   }

   /**
    * Only creates the worker and its defaults; the worker starts last, after every field is set.
    */
   AsyncRequestQueue() {
      vendor = "Unknown";
      javaVersion = "1.1";

      // The defaults remain if reading the system properties throws, for example when a security
      // manager refuses.
      try {
         vendor = System.getProperty("java.vendor");
         javaVersion = System.getProperty("java.version");
      } catch (Exception ignored) {
         ;
      }

      // Catches Throwable so that a missing or refused toolkit leaves eventQueue null instead of
      // failing construction.
      try {
         eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
      } catch (Throwable ignored) {
         ;
      }

      soundDriver = new SoundDriver();

      shutdown = false;
      // Priority 10 is Thread.MAX_PRIORITY. As a daemon, the worker does not keep the JVM alive
      // when other threads end.
      worker = new Thread(this);
      worker.setPriority(10);
      worker.setDaemon(true);
      worker.start();
   }

   /**
    * Type 2 request: the worker starts the runnable on a new daemon thread and puts the Thread in
    * value; priority travels in count.
    */
   public final CacheNode startThread(Runnable runnable, int priority, byte unused) {
      return enqueueChecked(2, priority, 0, runnable, (byte)7);
   }

   /**
    * Type 3 request: address is a packed IPv4 value and no payload is needed.
    */
   public final CacheNode lookupIpAddress(int address) {
      return enqueueChecked(3, address, 0, null, (byte)-16);
   }

   /**
    * Same request as startThread, differing only in the check byte.
    */
   public final CacheNode startThreadDirect(Runnable runnable, int priority) {
      return enqueueChecked(2, priority, 0, runnable, (byte)38);
   }

   /**
    * Returns the shared driver and ignores its argument.
    */
   public final SoundDriver getSoundDriver(int unused) {
      return soundDriver;
   }

   /**
    * Same type 1 socket request as openSocket, so despite the name the result is a connected
    * Socket and not a name.
    */
   public final CacheNode lookupHostName(String host, int port) {
      return enqueueChecked(1, port, 0, host, (byte)-35);
   }

   /**
    * Same loop as run() but on the caller's thread. While the worker is alive, both take nodes
    * from the same queue, so any single request is handled by one of them only.
    */
   public final void processQueueA() {
      while(true) {
         CacheNode request;
         taken: {
            synchronized(this) {
               while(true) {
                  // Shutdown is tested before the queue, so requests still queued at shutdown are
                  // never handled and their nodes keep whatever state they were created with.
                  if(shutdown) {
                     return;
                  }

                  if(head != null) {
                     request = head;
                     head = head.parent;
                     // Clearing tail when the last node leaves keeps head and tail null together,
                     // so the next append takes the empty-queue branch.
                     if(head == null) {
                        tail = null;
                     }
                     break taken;
                  }

                  // wait releases the monitor, and the loop rechecks shutdown and head after each
                  // wake or interrupt, so a spurious wakeup does no harm.
                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                     ;
                  }
               }
            }
         }

         try {
            // The request runs outside the lock so slow I/O does not block callers adding
            // requests.
            int type = request.slotIndex * 203825601;
            if(type != 1) {
               if(type == 2) {
                  Thread thread = new Thread((Runnable)request.data);
                  thread.setDaemon(true);
                  thread.start();
                  // Priority is set after start, so the new thread may begin running at the
                  // default priority; an out-of-range count makes setPriority throw and marks the
                  // node failed even though the thread is already running.
                  thread.setPriority(request.count);
                  request.value = thread;
               } else if(type == 4) {
                  request.value = new DataInputStream(((URL)request.data).openStream());
               } else if(type == 3) {
                  // Unpacks count most-significant byte first, so 0x7F000001 becomes 127.0.0.1.
                  // getByName on a literal address does no lookup, and getHostName then does the
                  // reverse lookup.
                  request.value = InetAddress.getByName((request.count >> 24 & 255) + "." + (request.count >> 16 & 255) + "." + (request.count >> 8 & 255) + "." + (request.count & 255)).getHostName();
               }
            } else {
               request.value = new Socket(InetAddress.getByName((String)request.data), request.count);
            }

            // Also reached when the type is none of 1 to 4; the node is then marked done with
            // value left unset.
            request.state = 1;
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable error) {
            request.state = 2;
         }
      }
   }

   /**
    * Another copy of the queue loop; like processQueueA it competes with the worker thread for
    * nodes.
    */
   public final void processQueueB() {
      while(true) {
         CacheNode request;
         taken: {
            synchronized(this) {
               while(true) {
                  if(shutdown) {
                     return;
                  }

                  if(head != null) {
                     request = head;
                     head = head.parent;
                     if(head == null) {
                        tail = null;
                     }
                     break taken;
                  }

                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                     ;
                  }
               }
            }
         }

         try {
            int type = request.slotIndex * 203825601;
            if(type != 1) {
               if(type == 2) {
                  Thread thread = new Thread((Runnable)request.data);
                  thread.setDaemon(true);
                  thread.start();
                  thread.setPriority(request.count);
                  request.value = thread;
               } else if(type == 4) {
                  request.value = new DataInputStream(((URL)request.data).openStream());
               } else if(type == 3) {
                  request.value = InetAddress.getByName((request.count >> 24 & 255) + "." + (request.count >> 16 & 255) + "." + (request.count >> 8 & 255) + "." + (request.count & 255)).getHostName();
               }
            } else {
               request.value = new Socket(InetAddress.getByName((String)request.data), request.count);
            }

            request.state = 1;
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable error) {
            request.state = 2;
         }
      }
   }

   /**
    * Another copy of the queue loop, run on the calling thread until shutdown is set.
    */
   public final void processQueueC() {
      while(true) {
         CacheNode request;
         taken: {
            synchronized(this) {
               while(true) {
                  if(shutdown) {
                     return;
                  }

                  if(head != null) {
                     request = head;
                     head = head.parent;
                     if(head == null) {
                        tail = null;
                     }
                     break taken;
                  }

                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                     ;
                  }
               }
            }
         }

         try {
            int type = request.slotIndex * 203825601;
            if(type != 1) {
               if(type == 2) {
                  Thread thread = new Thread((Runnable)request.data);
                  thread.setDaemon(true);
                  thread.start();
                  thread.setPriority(request.count);
                  request.value = thread;
               } else if(type == 4) {
                  request.value = new DataInputStream(((URL)request.data).openStream());
               } else if(type == 3) {
                  request.value = InetAddress.getByName((request.count >> 24 & 255) + "." + (request.count >> 16 & 255) + "." + (request.count >> 8 & 255) + "." + (request.count & 255)).getHostName();
               }
            } else {
               request.value = new Socket(InetAddress.getByName((String)request.data), request.count);
            }

            request.state = 1;
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable error) {
            request.state = 2;
         }
      }
   }

   /**
    * Setting the flag under the lock and calling notifyAll wakes a waiting worker so it sees the
    * flag. join then blocks until the worker finishes any request in progress.
    */
   final void shutdown() {
      synchronized(this) {
         shutdown = true;
         notifyAll();
      }

      try {
         worker.join();
      } catch (InterruptedException ignored) {
         ;
      }

   }

   /**
    * Same shutdown sequence as shutdown(); a second call finds the flag already set and join
    * returns once the worker has ended.
    */
   final void halt() {
      synchronized(this) {
         shutdown = true;
         notifyAll();
      }

      try {
         worker.join();
      } catch (InterruptedException ignored) {
         ;
      }

   }

   /**
    * Same shutdown sequence; an interrupt during join is ignored, so the method can return before
    * the worker has ended.
    */
   final void terminate() {
      synchronized(this) {
         shutdown = true;
         notifyAll();
      }

      try {
         worker.join();
      } catch (InterruptedException ignored) {
         ;
      }

   }

   /**
    * Same shutdown sequence as the other stop methods.
    */
   final void close() {
      synchronized(this) {
         shutdown = true;
         notifyAll();
      }

      try {
         worker.join();
      } catch (InterruptedException ignored) {
         ;
      }

   }

   /**
    * Third copy of the unchecked append; any node type is accepted, and types other than 1 to 4
    * end with state 1 and no value.
    */
   final CacheNode enqueueRequest(int type, int argument, int reserved, Object payload) {
      CacheNode node = new CacheNode();
      node.slotIndex = type * 1391521345;
      node.count = argument;
      node.data = payload;
      synchronized(this) {
         if(tail != null) {
            tail.parent = node;
            tail = node;
         } else {
            head = node;
            tail = node;
         }

         notify();
         return node;
      }
   }

   /**
    * Fourth copy of the queue loop, differing from run() only in the thread that calls it.
    */
   public final void processQueueD() {
      while(true) {
         CacheNode request;
         taken: {
            synchronized(this) {
               while(true) {
                  if(shutdown) {
                     return;
                  }

                  if(head != null) {
                     request = head;
                     head = head.parent;
                     if(head == null) {
                        tail = null;
                     }
                     break taken;
                  }

                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                     ;
                  }
               }
            }
         }

         try {
            int type = request.slotIndex * 203825601;
            if(type != 1) {
               if(type == 2) {
                  Thread thread = new Thread((Runnable)request.data);
                  thread.setDaemon(true);
                  thread.start();
                  thread.setPriority(request.count);
                  request.value = thread;
               } else if(type == 4) {
                  request.value = new DataInputStream(((URL)request.data).openStream());
               } else if(type == 3) {
                  request.value = InetAddress.getByName((request.count >> 24 & 255) + "." + (request.count >> 16 & 255) + "." + (request.count >> 8 & 255) + "." + (request.count & 255)).getHostName();
               }
            } else {
               request.value = new Socket(InetAddress.getByName((String)request.data), request.count);
            }

            request.state = 1;
         } catch (ThreadDeath death) {
            throw death;
         } catch (Throwable error) {
            request.state = 2;
         }
      }
   }

   /**
    * Type 1 socket request with a different check byte; the result is a Socket, not a resolved
    * name.
    */
   public final CacheNode resolveHostName(String host, int port) {
      return enqueueChecked(1, port, 0, host, (byte)-29);
   }

   /**
    * Type 1 socket request again; only the check byte differs from openSocket.
    */
   public final CacheNode resolveHost(String host, int port) {
      return enqueueChecked(1, port, 0, host, (byte)44);
   }

   /**
    * Same driver reference as getSoundDriver.
    */
   public final SoundDriver getStoreA() {
      return soundDriver;
   }

   // Worker loop: type 1 opens a socket, 2 starts a thread, 3 resolves a host name, 4 opens a URL stream.
   public final void run() {
      while(true) {
         CacheNode request;
         taken: {
            synchronized(this) {
               while(true) {
                  // Returning here ends the worker thread, which is what the joins in the shutdown
                  // methods wait for.
                  if(shutdown) {
                     return;
                  }

                  if(head != null) {
                     request = head;
                     head = head.parent;
                     if(head == null) {
                        tail = null;
                     }
                     break taken;
                  }

                  try {
                     this.wait();
                  } catch (InterruptedException ignored) {
                     ;
                  }
               }
            }
         }

         try {
            // Recovers the type code that enqueueChecked stored scaled in slotIndex.
            int type = request.slotIndex * 203825601;
            if(type != 1) {
               if(type == 2) {
                  Thread thread = new Thread((Runnable)request.data);
                  thread.setDaemon(true);
                  thread.start();
                  thread.setPriority(request.count);
                  request.value = thread;
               } else if(type == 4) {
                  request.value = new DataInputStream(((URL)request.data).openStream());
               } else if(type == 3) {
                  request.value = InetAddress.getByName((request.count >> 24 & 255) + "." + (request.count >> 16 & 255) + "." + (request.count >> 8 & 255) + "." + (request.count & 255)).getHostName();
               }
            } else {
               request.value = new Socket(InetAddress.getByName((String)request.data), request.count);
            }

            // state and value are written after the work finishes, so a caller polling the node
            // should read value only after seeing state 1.
            request.state = 1;
         } catch (ThreadDeath death) {
            // Rethrowing lets the worker die on a stop request; the queue is then left without a
            // consumer.
            throw death;
         } catch (Throwable error) {
            request.state = 2;
         }
      }
   }

   /**
    * Type 2 request that runs the runnable on its own daemon thread at the given priority.
    */
   public final CacheNode queueThread(Runnable runnable, int priority) {
      return enqueueChecked(2, priority, 0, runnable, (byte)76);
   }

   /**
    * Type 3 reverse lookup of a packed IPv4 address; this and the other lookupIp methods differ
    * only in the check byte.
    */
   public final CacheNode lookupIpDirect(int address) {
      return enqueueChecked(3, address, 0, null, (byte)-4);
   }

   /**
    * Same shutdown sequence; the argument is ignored.
    */
   final void dispose(int unused) {
      synchronized(this) {
         shutdown = true;
         notifyAll();
      }

      try {
         worker.join();
      } catch (InterruptedException ignored) {
         ;
      }

   }

   /**
    * Type 4 request; the second argument is ignored and count stays 0.
    */
   public final CacheNode openUrlWithSize(URL url, int unused) {
      return enqueueChecked(4, 0, 0, url, (byte)-66);
   }

   /**
    * Type 3 reverse lookup of a packed address.
    */
   public final CacheNode lookupIpSimple(int address) {
      return enqueueChecked(3, address, 0, null, (byte)8);
   }

   /**
    * Type 4 URL stream request, identical to openUrlStream apart from the check byte.
    */
   public final CacheNode openUrlSimple(URL url) {
      return enqueueChecked(4, 0, 0, url, (byte)59);
   }

   /**
    * Type 3 reverse lookup of a packed address.
    */
   public final CacheNode lookupIpAlt(int address) {
      return enqueueChecked(3, address, 0, null, (byte)49);
   }

   /**
    * Type 3 reverse lookup; the second argument is ignored.
    */
   public final CacheNode lookupIpPair(int address, int unused) {
      return enqueueChecked(3, address, 0, null, (byte)-82);
   }

   /**
    * Returns the one shared driver.
    */
   public final SoundDriver getStoreB() {
      return soundDriver;
   }

   public final SoundDriver getStoreC() {
      return soundDriver;
   }

   public final SoundDriver getStoreD() {
      return soundDriver;
   }

   // Handles mouse and key input on the login screen and its world list.
   static void handleLoginScreenInput(GameBase game, int check) {
      // World-list branch: a click here is handled by the list and never reaches the login fields
      // or the preferences toggle below.
      if(LoginScreen.worldSelectOpen) {
         // Every path in this method throws or returns when check is at most 1364118600, so a
         // caller must pass a larger value for any input to be handled.
         if(check <= 1364118600) {
            throw new IllegalStateException();
         } else {
            // Only a button value of 1 is handled; other buttons leave the list open and change
            // nothing.
            if(MouseHandler.cycleClickButton * -296184787 == 1) {
               if(check <= 1364118600) {
                  throw new IllegalStateException();
               }

               // For the buttons, the first sortWorlds argument goes up by one per column (0 at x
               // 280, 1 at 390, 2 at 500, 3 at 610), and the second is 0 for the 15-wide band and
               // 1 for the 66-wide band beside it.
               if(MouseHandler.cycleClickX * 978929497 >= 280) {
                  if(check <= 1364118600) {
                     throw new IllegalStateException();
                  }

                  if(MouseHandler.cycleClickX * 978929497 <= 294 && MouseHandler.cycleClickY * -906401401 >= 4) {
                     if(check <= 1364118600) {
                        return;
                     }

                     if(MouseHandler.cycleClickY * -906401401 <= 18) {
                        if(check <= 1364118600) {
                           return;
                        }

                        // Each world-list button is a 15- or 66-wide band in cycleClickX within
                        // cycleClickY 4..18. A click handled by a button returns, so it never also
                        // selects a hovered world.
                        Codec.sortWorlds(0, 0, (byte)-56);
                        return;
                     }
                  }
               }

               // The 66-wide band from x 295 to 360 in the first column passes 1 as the second
               // argument.
               if(MouseHandler.cycleClickX * 978929497 >= 295) {
                  if(check <= 1364118600) {
                     throw new IllegalStateException();
                  }

                  if(MouseHandler.cycleClickX * 978929497 <= 360) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(MouseHandler.cycleClickY * -906401401 >= 4) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(MouseHandler.cycleClickY * -906401401 <= 18) {
                           if(check <= 1364118600) {
                              return;
                           }

                           Codec.sortWorlds(0, 1, (byte)-104);
                           return;
                        }
                     }
                  }
               }

               // Second column, narrow band: x 390 to 404.
               if(MouseHandler.cycleClickX * 978929497 >= 390 && MouseHandler.cycleClickX * 978929497 <= 404 && MouseHandler.cycleClickY * -906401401 >= 4 && MouseHandler.cycleClickY * -906401401 <= 18) {
                  if(check <= 1364118600) {
                     return;
                  }

                  // This branch falls through to the end of the method without the hovered-world
                  // handling, like the returns after the other buttons.
                  Codec.sortWorlds(1, 0, (byte)-110);
               } else {
                  if(MouseHandler.cycleClickX * 978929497 >= 405) {
                     if(check <= 1364118600) {
                        return;
                     }

                     if(MouseHandler.cycleClickX * 978929497 <= 470 && MouseHandler.cycleClickY * -906401401 >= 4 && MouseHandler.cycleClickY * -906401401 <= 18) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        Codec.sortWorlds(1, 1, (byte)-57);
                        return;
                     }
                  }

                  // Third column, narrow band: x 500 to 514.
                  if(MouseHandler.cycleClickX * 978929497 >= 500) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(MouseHandler.cycleClickX * 978929497 <= 514) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(MouseHandler.cycleClickY * -906401401 >= 4) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(MouseHandler.cycleClickY * -906401401 <= 18) {
                              if(check <= 1364118600) {
                                 return;
                              }

                              Codec.sortWorlds(2, 0, (byte)-83);
                              return;
                           }
                        }
                     }
                  }

                  // Third column, wide band: x 515 to 580.
                  if(MouseHandler.cycleClickX * 978929497 >= 515) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(MouseHandler.cycleClickX * 978929497 <= 580) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(MouseHandler.cycleClickY * -906401401 >= 4) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(MouseHandler.cycleClickY * -906401401 <= 18) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              Codec.sortWorlds(2, 1, (byte)-55);
                              return;
                           }
                        }
                     }
                  }

                  // Fourth column, narrow band: x 610 to 624.
                  if(MouseHandler.cycleClickX * 978929497 >= 610) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(MouseHandler.cycleClickX * 978929497 <= 624 && MouseHandler.cycleClickY * -906401401 >= 4) {
                        if(check <= 1364118600) {
                           return;
                        }

                        if(MouseHandler.cycleClickY * -906401401 <= 18) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           Codec.sortWorlds(3, 0, (byte)-12);
                           return;
                        }
                     }
                  }

                  // Fourth column, wide band: x 625 to 690.
                  if(MouseHandler.cycleClickX * 978929497 >= 625) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(MouseHandler.cycleClickX * 978929497 <= 690) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(MouseHandler.cycleClickY * -906401401 >= 4) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(MouseHandler.cycleClickY * -906401401 <= 18) {
                              if(check <= 1364118600) {
                                 return;
                              }

                              Codec.sortWorlds(3, 1, (byte)-7);
                              return;
                           }
                        }
                     }
                  }

                  // Close area: x 708 to 758 and y 4 to 20, five pixels taller than the button
                  // bands.
                  if(MouseHandler.cycleClickX * 978929497 >= 708) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(MouseHandler.cycleClickY * -906401401 >= 4) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(MouseHandler.cycleClickX * 978929497 <= 758) {
                           if(check <= 1364118600) {
                              return;
                           }

                           if(MouseHandler.cycleClickY * -906401401 <= 20) {
                              if(check <= 1364118600) {
                                 return;
                              }

                              // Closing restores the login background: the cached image at the
                              // origin, the right half at x 382 and the logo.
                              LoginScreen.worldSelectOpen = false;
                              GameTicker.cachedStream.drawAt(0, 0);
                              ErrorReporter.rightBackground.drawAt(382, 0);
                              // Centres the logo on x 382; a clipWidth of 200 draws it from x 282.
                              LogoHolder.logo.drawSprite(382 - LogoHolder.logo.clipWidth / 2, 18);
                              return;
                           }
                        }
                     }
                  }

                  // A click outside every button chooses the hovered world, if any; hoveredWorld
                  // is stored scaled and a decoded value of -1 means none.
                  if(LoginScreen.hoveredWorld * 1929275685 != -1) {
                     if(check <= 1364118600) {
                        return;
                     }

                     ArchiveUtils world = LoginScreen.worlds[LoginScreen.hoveredWorld * 1929275685];
                     // The hidden flag is copied only when it differs from the client's current
                     // one.
                     if(world.hidden != client.worldHidden) {
                        if(check <= 1364118600) {
                           return;
                        }

                        client.worldHidden = world.hidden;
                        boolean hidden = world.hidden;
                        // Caches are cleared before hiddenMode changes, and only when it actually
                        // changes.
                        if(WorldState.hiddenMode != hidden) {
                           if(check <= 1364118600) {
                              return;
                           }

                           GameTicker.clearCaches(432915704);
                           WorldState.hiddenMode = hidden;
                        }
                     }

                     // Copies the chosen world's label and id into the client before the ports are
                     // worked out.
                     ObjectDefinition4.tag = world.label;
                     client.worldId = world.height * 705907467;
                     int primaryPort;
                     // serverMode 0 uses the fixed pair 43594 and 443; any other mode derives both
                     // ports from the world, as below.
                     if(client.serverMode * 2089701277 == 0) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        primaryPort = 43594;
                     } else {
                        // Offsets the decoded world value from 40000, so a decoded value of 7
                        // gives 40007.
                        primaryPort = world.height * 588542411 + 40000;
                     }

                     // Stored scaled, like the other numeric fields here; gamePort is then
                     // computed from this stored field.
                     SceneSettings.primaryPort = primaryPort * -570442917;
                     int secondaryPort;
                     if(client.serverMode * 2089701277 == 0) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        secondaryPort = 443;
                     } else {
                        secondaryPort = world.height * 588542411 + 50000;
                     }

                     // The matching offset from 50000, so a decoded value of 7 gives 50007.
                     Projectile.secondaryPort = secondaryPort * -34637671;
                     FileArchive.gamePort = SceneSettings.primaryPort * 1405203931;
                     // Choosing a world closes the list and redraws the login background the same
                     // way the close button does.
                     LoginScreen.worldSelectOpen = false;
                     GameTicker.cachedStream.drawAt(0, 0);
                     ErrorReporter.rightBackground.drawAt(382, 0);
                     LogoHolder.logo.drawSprite(382 - LogoHolder.logo.clipWidth / 2, 18);
                  }
               }
            }

         }
      } else {
         // List closed: a left click in the corner at x 715 or more and y 453 or more flips the
         // preference.
         if(MouseHandler.cycleClickButton * -296184787 == 1) {
            if(check <= 1364118600) {
               throw new IllegalStateException();
            }

            if(MouseHandler.cycleClickX * 978929497 >= 715) {
               if(check <= 1364118600) {
                  throw new IllegalStateException();
               }

               if(MouseHandler.cycleClickY * -906401401 >= 453) {
                  if(check <= 1364118600) {
                     return;
                  }

                  ClientSettings options = FileCache.preferences;
                  boolean toggled;
                  // Inverts extendedFlag: false becomes true and true becomes false.
                  if(!FileCache.preferences.extendedFlag) {
                     if(check <= 1364118600) {
                        return;
                     }

                     toggled = true;
                  } else {
                     toggled = false;
                  }

                  options.extendedFlag = toggled;
                  // Saves before acting on the new value, so the stored preference matches what is
                  // applied next.
                  ConfigDefinition2.savePreferences(-523521326);
                  // Flag now false: the track is started. Flag now true: the player's channels are
                  // reset and its archive is cleared.
                  if(!FileCache.preferences.extendedFlag) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     MusicPlayer.playTrack(Archives.musicArchive, "scape main", "", 255, false, 584554562);
                  } else {
                     GameState.musicPlayer.resetChannels(-383611068);
                     GameState.playbackState = -1149619039;
                     GameState.archive = null;
                  }
               }
            }
         }

         // A break from this label skips all remaining login input for the frame.
         loginInput: {
            // In game state 5 nothing below runs; the corner toggle above has already been
            // handled.
            if(client.gameState * 1553832203 == 5) {
               if(check <= 1364118600) {
                  throw new IllegalStateException();
               }
            } else {
               // Subtracts the scaled step from this counter in every state other than 5,
               // including states that leave at the next test.
               LoginScreen.pendingFlameCycles -= 356606257;
               // Field and button handling below runs only in game state 10.
               if(client.gameState * 1553832203 != 10) {
                  if(check <= 1364118600) {
                     return;
                  }
                  break loginInput;
               }

               // In language 0 only, a click at x 5 to 105 and y 463 to 498 opens the world list
               // and ends the frame's input.
               if(client.language * 1623071355 == 0) {
                  if(check <= 1364118600) {
                     throw new IllegalStateException();
                  }

                  if(MouseHandler.cycleClickButton * -296184787 == 1) {
                     if(check <= 1364118600) {
                        return;
                     }

                     if(MouseHandler.cycleClickX * 978929497 >= 5 && MouseHandler.cycleClickX * 978929497 <= 105) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(MouseHandler.cycleClickY * -906401401 >= 463 && MouseHandler.cycleClickY * -906401401 <= 498) {
                           if(check <= 1364118600) {
                              return;
                           }

                           LocDefinition.loadWorldList(395763554);
                           return;
                        }
                     }
                  }

                  // A non-null connectStep also opens the world list, even with no click.
                  if(ErrorReporter.connectStep != null) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     LocDefinition.loadWorldList(-48473304);
                  }
               }

               // Reads each mouse value once, decoding the scaled fields, so the checks below
               // share the same numbers.
               int button = MouseHandler.cycleClickButton * -296184787;
               int clickX = MouseHandler.cycleClickX * 978929497;
               int clickY = MouseHandler.cycleClickY * -906401401;
               // loginState is stored scaled; the decoded values 0, 2 and 3 choose the screens
               // handled below.
               if(LoginScreen.loginState * -2085723917 == 0) {
                  if(check <= 1364118600) {
                     throw new IllegalStateException();
                  }

                  if(button == 1) {
                     if(check <= 1364118600) {
                        return;
                     }

                     // First button: x 227 to 377 and y 271 to 311. It sets loginState to its
                     // scaled value and focuses the first field.
                     if(clickX >= 227 && clickX <= 377 && clickY >= 271 && clickY <= 311) {
                        if(check <= 1364118600) {
                           return;
                        }

                        LoginScreen.loginState = 1070803121;
                        LoginScreen.focusedField = 0;
                     }
                  }

                  // Second button sits 10 pixels right of the first, so one click cannot hit both,
                  // though both tests run.
                  if(button == 1 && clickX >= 387 && clickX <= 537 && clickY >= 271 && clickY <= 311) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     // Shows the three info lines before the state change, so the next screen has
                     // its text ready.
                     LoginScreen.messageTop = LoginText.infoLine1;
                     LoginScreen.messageMiddle = LoginText.infoLine2;
                     LoginScreen.messageBottom = LoginText.infoLine3;
                     LoginScreen.loginState = -717787018;
                     LoginScreen.focusedField = 0;
                  }
               } else if(LoginScreen.loginState * -2085723917 == 2) {
                  if(check <= 1364118600) {
                     throw new IllegalStateException();
                  }

                  // Field rows are 15 pixels tall, ending at y 261 and 276, so the first row takes
                  // y 246 to 260 and the second y 261 to 275.
                  int baseY = 231;
                  int rowY = baseY + 30;
                  if(button == 1) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     // Clicks in the first row focus field 0; the x position is not tested for
                     // either row.
                     if(clickY >= rowY - 15) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(clickY < rowY) {
                           if(check <= 1364118600) {
                              return;
                           }

                           LoginScreen.focusedField = 0;
                        }
                     }
                  }

                  // The second row sets the focusedField value that the key handler treats as the
                  // other field.
                  rowY += 15;
                  if(button == 1) {
                     if(check <= 1364118600) {
                        return;
                     }

                     if(clickY >= rowY - 15) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(clickY < rowY) {
                           if(check <= 1364118600) {
                              return;
                           }

                           LoginScreen.focusedField = 2102057009;
                        }
                     }
                  }

                  // rowY becomes 291 here but is not read again; the buttons below use fixed
                  // coordinates.
                  rowY += 15;
                  if(button == 1) {
                     if(check <= 1364118600) {
                        return;
                     }

                     // Submit button centred at (302, 321): x 227 to 377 and y 301 to 341.
                     if(clickX >= 302 - 75) {
                        if(check <= 1364118600) {
                           return;
                        }

                        if(clickX <= 302 + 75) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(clickY >= 321 - 20) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              if(clickY <= 321 + 20) {
                                 if(check <= 1364118600) {
                                    throw new IllegalStateException();
                                 }

                                 // Trimming first means a username made only of spaces counts as
                                 // empty.
                                 LoginScreen.username = LoginScreen.username.trim();
                                 if(LoginScreen.username.length() == 0) {
                                    MessageBox.show(LoginText.emptyUsernameLine1, LoginText.emptyUsernameLine2, LoginText.emptyUsernameLine3, 1712387446);
                                    return;
                                 }

                                 // The password is not trimmed, so a password of spaces is
                                 // allowed.
                                 if(LoginScreen.password.length() == 0) {
                                    MessageBox.show(LoginText.emptyPasswordLine1, LoginText.emptyPasswordLine2, LoginText.emptyPasswordLine3, 721777167);
                                    return;
                                 }

                                 // Shows the connecting text, then moves the client to game state
                                 // 20; no further input is read this frame.
                                 MessageBox.show(LoginText.connectingLine1, LoginText.connectingLine2, LoginText.connectingLine3, 685538435);
                                 client.setGameState(20, 307313777);
                                 return;
                              }
                           }
                        }
                     }
                  }

                  if(button == 1) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     // Cancel button centred at (462, 321): x 387 to 537 and y 301 to 341. It
                     // returns to state 0 and clears both fields.
                     if(clickX >= 462 - 75) {
                        if(check <= 1364118600) {
                           return;
                        }

                        if(clickX <= 462 + 75) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(clickY >= 321 - 20) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              if(clickY <= 321 + 20) {
                                 if(check <= 1364118600) {
                                    throw new IllegalStateException();
                                 }

                                 LoginScreen.loginState = 0;
                                 LoginScreen.username = "";
                                 LoginScreen.password = "";
                              }
                           }
                        }
                     }
                  }

                  // Handles every key event queued this frame, one per pass.
                  while(MouseRecorder.nextKeyEvent(1052273381)) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     boolean allowed = false;

                     // Linear search of allowedChars; a typed character outside it still reaches
                     // the key-code handling but is never appended.
                     for(int index = 0; index < LoginScreen.allowedChars.length(); ++index) {
                        if(check <= 1364118600) {
                           return;
                        }

                        if(RegionLoader.typedChar == LoginScreen.allowedChars.charAt(index)) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           allowed = true;
                           break;
                        }
                     }

                     // focusedField decoded as 0 edits the username, and 1 edits the password.
                     if(LoginScreen.focusedField * -1067613999 == 0) {
                        // Key code 85 removes the last character; the length test keeps substring
                        // from getting an end of -1 on an empty name.
                        if(LocDefinition.keyCode * 1794910899 == 85) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(LoginScreen.username.length() > 0) {
                              if(check <= 1364118600) {
                                 return;
                              }

                              LoginScreen.username = LoginScreen.username.substring(0, LoginScreen.username.length() - 1);
                           }
                        }

                        // Key codes 84 and 80 both move focus to the password field.
                        if(LocDefinition.keyCode * 1794910899 != 84) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(LocDefinition.keyCode * 1794910899 == 80) {
                              LoginScreen.focusedField = 2102057009;
                           }
                        } else {
                           LoginScreen.focusedField = 2102057009;
                        }

                        // Only an allowed character is appended, and only while the name is under
                        // 320 characters.
                        if(allowed) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(LoginScreen.username.length() < 320) {
                              LoginScreen.username = LoginScreen.username + RegionLoader.typedChar;
                           }
                        }
                     } else if(LoginScreen.focusedField * -1067613999 == 1) {
                        // The same delete rule applies to the password.
                        if(LocDefinition.keyCode * 1794910899 == 85) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(LoginScreen.password.length() > 0) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              LoginScreen.password = LoginScreen.password.substring(0, LoginScreen.password.length() - 1);
                           }
                        }

                        // From the password field, key codes 84 and 80 move focus back to the
                        // username.
                        if(LocDefinition.keyCode * 1794910899 != 84) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(LocDefinition.keyCode * 1794910899 == 80) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              LoginScreen.focusedField = 0;
                           }
                        } else {
                           LoginScreen.focusedField = 0;
                        }

                        // Key code 84 also submits, with the same checks as the submit button;
                        // focus has already moved back to the username.
                        if(LocDefinition.keyCode * 1794910899 == 84) {
                           if(check <= 1364118600) {
                              return;
                           }

                           // The username is trimmed here as well, so keyboard and button
                           // submissions check the same value.
                           LoginScreen.username = LoginScreen.username.trim();
                           if(LoginScreen.username.length() == 0) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              MessageBox.show(LoginText.emptyUsernameLine1, LoginText.emptyUsernameLine2, LoginText.emptyUsernameLine3, 1749646783);
                              return;
                           }

                           if(LoginScreen.password.length() == 0) {
                              MessageBox.show(LoginText.emptyPasswordLine1, LoginText.emptyPasswordLine2, LoginText.emptyPasswordLine3, 1336384228);
                              return;
                           }

                           MessageBox.show(LoginText.connectingLine1, LoginText.connectingLine2, LoginText.connectingLine3, 1130101263);
                           client.setGameState(20, 307313777);
                           return;
                        }

                        if(allowed) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           // Passwords are capped at 20 characters, much lower than the 320
                           // allowed for usernames.
                           if(LoginScreen.password.length() < 20) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              LoginScreen.password = LoginScreen.password + RegionLoader.typedChar;
                           }
                        }
                     }
                  }
               } else if(LoginScreen.loginState * -2085723917 == 3) {
                  if(check <= 1364118600) {
                     return;
                  }

                  // State 3 has one button, centred at (382, 321): x 307 to 457 and y 301 to 341.
                  if(button == 1) {
                     if(check <= 1364118600) {
                        throw new IllegalStateException();
                     }

                     if(clickX >= 382 - 75) {
                        if(check <= 1364118600) {
                           throw new IllegalStateException();
                        }

                        if(clickX <= 382 + 75) {
                           if(check <= 1364118600) {
                              throw new IllegalStateException();
                           }

                           if(clickY >= 321 - 20 && clickY <= 321 + 20) {
                              if(check <= 1364118600) {
                                 throw new IllegalStateException();
                              }

                              // Returns to the first login screen without clearing the username or
                              // password.
                              LoginScreen.loginState = 0;
                           }
                        }
                     }
                  }
               }
            }

         }
      }
   }

   /**
    * Returns the sign of value as 1, -1 or 0, so compare(-5, x) gives -1. A check at or below
    * -264395945 throws for any non-zero value, while 0 returns 0 whatever the check.
    */
   public static int compare(int value, int check) {
      if(value > 0) {
         if(check <= -264395945) {
            throw new IllegalStateException();
         } else {
            return 1;
         }
      } else if(value < 0) {
         if(check <= -264395945) {
            throw new IllegalStateException();
         } else {
            return -1;
         }
      } else {
         return 0;
      }
   }
}
