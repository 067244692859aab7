/**
 * Declares per-index flag queries, setters taking a double, getters by index, and calls that
 * refresh, update or clear entries; each implementor supplies the behaviour, and some methods take
 * an extra int guard argument.
 */
public interface EntryProvider {

   boolean isModeActive(int x, int guard);
   boolean isModeAlt(int x);
   boolean isModeTwo(int x);
   boolean isModeSixtyFour(int x);
   void setRate(double value);
   void setSpeed(double value);
   void setPitch(double value);
   void setTarget(double value);
   void setVolume(double value);
   void refreshEntries(int i);
   int getLevel(int i);
   void clearEntries();
   int[] takeArrayAt(int i);
   void setOpacity(double value);
   void clearAllEntries();
   int getValueAt(int i, int guard);
   void updateEntries(int i);
   boolean isEntryFlagged(int i);
   void flushEntries();
   boolean isFlagged(int i, int guard);
   void updateActiveEntries(int i, int guard);
   void updateAll(int i);
}
