/*
 * Static helpers that share no state. Two methods wait for an AWT event queue to empty and then
 * post an ActionEvent. One groups the digits of a count and wraps it in colour markup, one counts
 * the bits an int needs, and one folds accented Latin letters to plain ASCII. Most take an extra
 * byte or int that throws IllegalStateException at a fixed value or range and otherwise leaves the
 * result alone.
 */
import java.awt.event.ActionEvent;

public class MiscUtil {

	static final int MAX_EVENTS = 38;
	public static int eventCount = 0;
	static ObjectDefinition5 graphicsCache;
	static int cachedPhase;
	
	/**
	 * Polls the queue at most 50 times, sleeping 1 ms between polls, so it waits roughly 50 ms at
	 * most for the queue to drain. It then posts one ActionEvent with id 1001 (ACTION_PERFORMED)
	 * and command "dummy". A null eventQueue skips everything, while a null eventTarget still
	 * waits but posts nothing.
	 */
	public static void postDummyEvent(AsyncRequestQueue queue, Object eventTarget) {
	       if (queue.eventQueue != null) {
	          for (int i = 0; i < 50 && queue.eventQueue.peekEvent() != null; ++i) {
	             GameTicker.sleepMillis(1L);
	          }

	          if (eventTarget != null) {
	             queue.eventQueue.postEvent(
	                new ActionEvent(eventTarget, 1001, "dummy")
	             );
	          }
	       }
	    }
	
	// Groups the digits and, for large values, shows a coloured short form with the full number in brackets.
	static final String formatCount(int count, byte guard) {
	    // Separators go in from the right end leftward, so each insertion leaves the positions
	    // still to come untouched. For 1234567 a separator goes before "567" and then before
	    // "234".
	    String formattedCount = Integer.toString(count);
	    
	    for(int groupingPosition = formattedCount.length() - 3; groupingPosition > 0; groupingPosition -= 3) {
	       // A guard of 16 throws IllegalStateException whenever a separator is inserted or
	       // a short form is built.
	       if (guard == 16) {
        	   throw new IllegalStateException();
           }
	       formattedCount = formattedCount.substring(0, groupingPosition) + MarkupUtil.listSeparator + formattedCount.substring(groupingPosition);
	    }

	    // The length tests run on the grouped text, so separator characters count toward them.
	    // Above nine characters the short form keeps all but the last eight characters and adds
	    // MapRegion.millionSuffix, then shows the full grouped number in brackets inside a colour
	    // tag.
	    if (formattedCount.length() > 9) {
	    	if (guard == 16) {
	        	   throw new IllegalStateException();
	           }
	  	   return " " + MarkupUtil.colorTag(65408) + formattedCount.substring(0, formattedCount.length() - 8) + MapRegion.millionSuffix + " " + MarkupUtil.openParen + formattedCount + MarkupUtil.closeParen + MarkupUtil.colorEndTag;
	     } else {
	        // From seven to nine characters the last four are dropped and MapRegion.thousandSuffix
	        // is added. Shorter text is returned whole in a third colour. Every result starts with
	        // a space.
	        if (formattedCount.length() > 6) {
	        	if (guard == 16) {
	        		throw new IllegalStateException();
	        	}
	        	return " " + MarkupUtil.colorTag(16777215) + formattedCount.substring(0, formattedCount.length() - 4) + MapRegion.thousandSuffix + " " + MarkupUtil.openParen + formattedCount + MarkupUtil.closeParen + MarkupUtil.colorEndTag;
	        }
	        return " " + MarkupUtil.colorTag(16776960) + formattedCount + MarkupUtil.colorEndTag;
	     }
	  }
	
	/**
	 * Construction always throws Error, so the class is reached only through its static members.
	 */
	MiscUtil() throws Throwable {
		   throw new Error();
		}

	/**
	 * Follows the same steps as postDummyEvent. Its loop counter is a local that shadows the
	 * static eventCount, which this method leaves unchanged.
	 */
	public static void flushAndPostEvent(AsyncRequestQueue queue, Object eventTarget) {
	       if (queue.eventQueue != null) {
	          for (int eventCount = 0; eventCount < 50 && queue.eventQueue.peekEvent() != null; ++eventCount) {
	             GameTicker.sleepMillis(1L);
	          }

	          if (eventTarget != null) {
	             queue.eventQueue.postEvent(
	                new ActionEvent(eventTarget, 1001, "dummy")
	             );
	          }
	       }
	    }

	static IndexedSprite mainPanel = null;
	static int pendingMode = 0;

	// Returns the number of bits needed to hold the value.
	public static int log2(int n, int guard) {
	       // Narrows the value by shifts of 16, 8, 4, 2 and 1; for n = 5 the steps of 2 and 1 give
	       // 3. A guard of -89301389 always throws IllegalStateException.
	       int bits = 0;
	       // A negative n skips the size test and is shifted unsigned by 16 at once, which moves
	       // the sign bit into the low half. For n = -1 the value steps through 65535, 255, 15, 3
	       // and 1, and the method returns 32.
	       if (n >= 0) {
	          if (guard == -89301389) {
        	   throw new IllegalStateException();
           }
	          if (n >= 65536) {
	        	  if (guard == -89301389) {
	        		  throw new IllegalStateException();
	        	  }
	             n >>>= 16;
	             bits += 16;
	          }
	       } else {
	          n >>>= 16;
	          bits += 16;
	       }

	       if (n >= 256) {
	    	   if (guard == -89301389) {
        	   throw new IllegalStateException();
           }
	          n >>>= 8;
	          bits += 8;
	       }

	       if (n >= 16) {
	    	   if (guard == -89301389) {
        	   throw new IllegalStateException();
           }
	          n >>>= 4;
	          bits += 4;
	       }

	       if (n >= 4) {
	    	   if (guard == -89301389) {
        	   throw new IllegalStateException();
           }
	          n >>>= 2;
	          bits += 2;
	       }

	       // After this step n is 0 or 1, and the return adds that leftover back. For n = 8 the
	       // step of 2 leaves 2, this step leaves 1 with 3 bits counted, and the result is 4. An
	       // input of n = 0 returns 0.
	       if (n >= 1) {
	    	   if (guard == -89301389) {
        	   throw new IllegalStateException();
           }
	          n >>>= 1;
	          ++bits;
	       }

	       return n + bits;
	    }

	// Maps Latin-1 accented letters and the OE ligatures to plain ASCII letters.
	static char foldAccent(char accentedChar, int prefix, int postfix) {
	       // Code points outside 192 to 255 come back unchanged, except 338, 339 and 376, which
	       // become 'O', 'o' and 'Y'. Only 376 avoids the postfix check. Inside the range, any
	       // postfix of 512316727 or less throws before a letter is chosen.
	       if (accentedChar < 192 || accentedChar > 255) {
	          if (accentedChar == 338) {
	        	  if (postfix <= 512316727) {
	        		  throw new IllegalStateException();
	        	  }
	             return 'O';
	          }
	    	   if (accentedChar == 339) {
	    		   if (postfix <= 512316727) {
	    			   throw new IllegalStateException();
	    		   }
	        	  return 'o';
	          }
	    	 
	          return accentedChar == 376 ? 'Y' : accentedChar;
	       } else {
	    	   if (postfix <= 512316727) {
	    		   throw new IllegalStateException();
	    	   }
	          if (accentedChar >= 192) {
	        	  if (postfix <= 512316727) {
	        		  throw new IllegalStateException();
	        	  }
	             if (accentedChar <= 198) {
	            	 if (postfix <= 512316727) {
	            		 throw new IllegalStateException();
	            	 }
	                return 'A';
	             }
	          }

	          // Ranges are tested in ascending order, and a value that matches none falls through
	          // unchanged. So 208, 209, 215, 216 and 222 come back as given, while 223 becomes
	          // 's'.
	          if (accentedChar == 199) {
	        	  if (postfix <= 512316727) {
	        		  throw new IllegalStateException();
	        	  }
	             return 'C';
	          } else {
	        	  if (accentedChar >= 200) {
	        		  if (postfix <= 512316727) {
	        			  throw new IllegalStateException();
	        		  }
	        		  if (accentedChar <= 203) {
	        			  return 'E';
	        		  }
	        	  }

	        	  if (accentedChar >= 204 && accentedChar <= 207) {
	        		  if (postfix <= 512316727) {
	        			  throw new IllegalStateException();
	        		  }
	        		  return 'I';
	        	  } else if (accentedChar >= 210) {
	        		  if (postfix <= 512316727) {
	        			  throw new IllegalStateException();
	        		  }
	        		  if (accentedChar <= 214) {
	        			  if (postfix <= 512316727) {
	        				  throw new IllegalStateException();
	        			  }
	        			  return 'O';
	        		  }
	        	  }

	        	  if (accentedChar >= 217 && accentedChar <= 220) {
	        		  if (postfix <= 512316727) {
	        			  throw new IllegalStateException();
	        		  }
	        		  return 'U';
	        	  } else if (accentedChar == 221) {
	        		  if (postfix <= 512316727) {
	        			  throw new IllegalStateException();
	        		  }
	        		  return 'Y';
	        	  } else if (accentedChar == 223) {
	        		  if (postfix <= 512316727) {
	        			  throw new IllegalStateException();
	        		  }
	        		  return 's';
	        	  } else {
	        		  // The lower-case range maps as follows: 224–230 give 'a', 231 'c', 232–235
	        		  // 'e', 236–239 'i', 242–246 'o', 249–252 'u', and 253 and 255 give 'y'. The
	        		  // values 240, 241, 247, 248 and 254 are returned unchanged.
	        		  if (accentedChar >= 224) {
	        			  if (postfix <= 512316727) {
	        				  throw new IllegalStateException();
	        			  }
	        			  if (accentedChar <= 230) {
	        				  if (postfix <= 512316727) {
	        					  throw new IllegalStateException();
	        				  }
	        				  return 'a';
	        			  }
	        		  }

	        		  if (accentedChar == 231) {
	        			  if (postfix <= 512316727) {
	        				  throw new IllegalStateException();
	        			  }
	        			  return 'c';
	        		  } else {
	        			  if (accentedChar >= 232) {
	        				  if (postfix <= 512316727) {
	        					  throw new IllegalStateException();
	        				  }
	        				  if (accentedChar <= 235) {
	        					  return 'e';
	        				  }
	        			  }

	        			  if (accentedChar >= 236) {
	        				  if (postfix <= 512316727) {
	        					  throw new IllegalStateException();
	        				  }
	        				  if (accentedChar <= 239) {
	        					  return 'i';
	        				  }
	        			  }

	        			  if (accentedChar >= 242) {
	        				  if (postfix <= 512316727) {
	        					  throw new IllegalStateException();
	        				  }
	        				  if (accentedChar <= 246) {
	        					  if (postfix <= 512316727) {
	        						  throw new IllegalStateException();
	        					  }

	        					  return 'o';
	        				  }
	        			  }

	        			  if (accentedChar >= 249 && accentedChar <= 252) {
	        				  return 'u';
	        			  } else if (accentedChar == 253) {
	        				  return 'y';
	        			  } else if (postfix <= 512316727) {
	        				  throw new IllegalStateException();
	        			  } else {
	        				  if (accentedChar == 255) {
	        					  if (postfix <= 512316727) {
	        						  throw new IllegalStateException();
	        					  }
	        					  return 'y';
	        				  } else {
	        					  return accentedChar;
	        				  }
	        			  }
	        		  }
	        	  }
	          }
	       }
	    }
}
