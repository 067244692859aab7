/*
 * Records AWT mouse and focus input into static volatile fields that other code reads. These hold
 * the pointer position (mouseX, mouseY), the last press (clickX, clickY, clickTime, clickButton,
 * clickState) and an idle counter (idleTicks). One shared instance is created in the static
 * initializer, and the attach and detach methods add it to or remove it from a Component. Each
 * synchronized handler writes only while that instance is non-null. Positions, times and states
 * are stored multiplied by fixed constants rather than as raw values. Release, focus loss and
 * detach reset clickState to 0.
 */
import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MouseHandler implements MouseListener, MouseMotionListener, FocusListener {
    public static volatile int clickButton;
    public static MouseHandler instance;
    /**
     * Is 0 after a release, a focus loss or a detach. Press-style handlers set it to a nonzero
     * constant that they choose from the meta-down test, and mousePressed also checks for button
     * 3.
     */
    public static volatile int clickState;
    /**
     * Holds the pointer x multiplied by a constant, not the raw pixel. mouseExited, resetHover and
     * the static initializer all store the same fixed pair here and in mouseY instead of a
     * coordinate.
     */
    public static volatile int mouseX;
    public static volatile int mouseY;
    public static int cycleClickState;
    public static int cycleMouseX;
    /**
     * The product of EntityKind.nextMonotonicTime and a long constant. The multiplication wraps
     * silently on overflow instead of throwing.
     */
    public static volatile long clickTime;
    public static volatile int clickX;
    public static volatile int clickY;
    public static int cycleClickButton;
    public static int cycleClickX;
    public static int cycleClickY;
    public static long cycleClickTime;
    public static int cycleMouseY;
    /**
     * Each pointer handler that records a position or press sets this to 0, and nextCounter
     * changes it, so a reader sees how many counter steps have passed since the last pointer
     * activity.
     */
    public static volatile int idleTicks;
    static final int CLICK_DELAY = 20;
    /**
     * Has the same effect as focusLost: it clears clickState only and keeps positions, clickTime
     * and idleTicks.
     */
    public final synchronized void resetFocusState(FocusEvent event) {
    if (instance != null)
        clickState = 0;
    }
    /**
     * The index is checked by ArgValidator.isValid before ObjectDefinition5.instances is indexed.
     * For a rejected index nothing is called. A fixed -1 is passed as the second argument to
     * updateEntities.
     */
    static final void dispatchWidgetAction(int index, int dx, int dy, int other, int dx2, int dy2, int src, byte slot) {
    if (ArgValidator.isValid(index, (byte)-45)) {
        WidgetRenderer.updateEntities(ObjectDefinition5.instances[index], -1, dx, dy, other, dx2, dy2, src, (byte)94);
    }
    }
    /**
     * Removes the shared instance from all three listener lists and then clears clickState, so a
     * press recorded before detaching does not stay set once no release can arrive.
     */
    public static void detachListeners(Component element) {
    element.removeMouseListener(instance);
    element.removeMouseMotionListener(instance);
    element.removeFocusListener(instance);
    clickState = 0;
    }
    /**
     * A release clears clickState and idleTicks but keeps the last pointer position.
     */
    public final synchronized void mouseReleased(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        clickState = 0;
    }
    // Marks a popup trigger as consumed so that later AWT processing sees it as handled. Positions
    // and idle state are already updated above, whatever the trigger state.
    if (event.isPopupTrigger()) {
        event.consume();
    }
}
    /**
     * A click changes no stored state. The press and release callbacks record everything this
     * class tracks about it.
     */
    public final void mouseClicked(MouseEvent event) {
    if (event.isPopupTrigger()) {
        event.consume();
    }
}
    public final void consumePopupTrigger(MouseEvent event) {
    if (event.isPopupTrigger()) {
        event.consume();
    }
    }
    /**
     * Stores the fixed pair from the static initializer rather than the exit coordinates, so
     * readers can tell that the pointer is outside the component.
     */
    public final synchronized void mouseExited(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = 1737349905;
        mouseY = -1867996073;
    }
}
    /**
     * Drag and move are handled alike. Each records the pointer position and resets idleTicks.
     */
    public final synchronized void mouseDragged(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = -1737349905 * event.getX();
        mouseY = 1867996073 * event.getY();
    }
}
    public final synchronized void mouseMoved(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = -1737349905 * event.getX();
        mouseY = 1867996073 * event.getY();
    }
}
    /**
     * Not an AWT callback, so only direct calls reach it. It has no button 3 test, and for a
     * meta-down press it stores a clickButton and clickState pair that differs from the one
     * mousePressed stores.
     */
    public final synchronized void recordClickPosition(MouseEvent event) {
        if (instance != null) {
            idleTicks = 0;
            clickX = event.getX() * 1673035203;
            clickY = -1064104147 * event.getY();
            clickTime = EntityKind.nextMonotonicTime(-1345134265) * 9098697700927056333L;
            if (event.isMetaDown()) {
                clickButton = -1872018754;
                clickState = -1256803664;
            } else {
                clickButton = -367284075;
                clickState = -751761131;
            }
        }
        if (event.isPopupTrigger())
            event.consume();
    }
    public final void onFocusNoop(FocusEvent event) {
    }
    /**
     * Clears only clickState. Positions, clickTime and idleTicks keep their last values.
     */
    public final synchronized void focusLost(FocusEvent event) {
    if (instance != null) {
        clickState = 0;
    }
}
    public final synchronized void clearFocusState(FocusEvent event) {
    if (instance != null) {
        clickState = 0;
    }
}
    public final synchronized void mousePressed(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        clickX = 1673035203 * event.getX();
        clickY = event.getY() * -1704974661;
        // The time is stamped on every press that passes the instance check, before the button is
        // classified, so a meta press and a plain press are timed alike.
        clickTime = EntityKind.nextMonotonicTime(-1569844107) * 9098697700927056333L;
        // newer JDKs no longer report isMetaDown for a right-button press, so the button is asked too
        if (event.isMetaDown() || event.getButton() == MouseEvent.BUTTON3) {
            clickButton = -734568150;
            clickState = -1503522262;
        } else {
            clickButton = -367284075;
            clickState = -751761131;
        }
    }
    if (event.isPopupTrigger()) {
        event.consume();
    }
    }
    public final synchronized void clearFocusStateAlt(FocusEvent event) {
        if (instance != null) {
            clickState = 0;
        }
    }
    public final synchronized void clearFocusStateBoth(FocusEvent event) {
    if (instance != null) {
        clickState = 0;
    }
}
    /**
     * Unlike detachListeners, this resets no stored state. If instance were null, AWT ignores the
     * null listener and no exception is thrown.
     */
    public static void attachListeners(Component element) {
    element.addMouseListener(instance);
    element.addMouseMotionListener(instance);
    element.addFocusListener(instance);
    }
    public static void attachListenersAlt(Component element) {
    element.addMouseListener(instance);
    element.addMouseMotionListener(instance);
    element.addFocusListener(instance);
    }
    public static void attachListenersBoth(Component element) {
    element.addMouseListener(instance);
    element.addMouseMotionListener(instance);
    element.addFocusListener(instance);
    }
    public static void detachListenersAlt(Component element) {
    element.removeMouseListener(instance);
    element.removeMouseMotionListener(instance);
    element.removeFocusListener(instance);
    clickState = 0;
    }
    public static void detachListenersBoth(Component element) {
    element.removeMouseListener(instance);
    element.removeMouseMotionListener(instance);
    element.removeFocusListener(instance);
    clickState = 0;
    }
    public final void onFocusNoopAlt(FocusEvent event) {
}
    /**
     * Each call changes idleTicks as a side effect, not just the returned value. The mouse
     * handlers reset idleTicks to 0 on every event.
     */
    public static int nextCounter() {
    // The subtraction and the multiplication both wrap in int arithmetic. The result is the
    // updated idleTicks times a constant, minus one.
    return (idleTicks -= 1815179191) * -803577351 - 1;
    }
    public final synchronized void recordPressPosition(MouseEvent event) {
        if (instance != null) {
            idleTicks = 0;
            clickX = event.getX() * 1673035203;
            clickY = event.getY() * -1072254509;
            clickTime = EntityKind.nextMonotonicTime(1464134924) * 9098697700927056333L;
            if (event.isMetaDown()) {
                clickButton = -734568150;
                clickState = -1503522262;
            } else {
                clickButton = -367284075;
                clickState = -751761131;
            }
        }
        if (event.isPopupTrigger())
            event.consume();
    }
    public final synchronized void recordDragPosition(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = -399531820 * event.getX();
        mouseY = event.getY() * 757039432;
    }
}
    public final synchronized void recordMovePosition(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = -1737349905 * event.getX();
        mouseY = event.getY() * 1003475268;
    }
}
    public final synchronized void recordReleasePosition(MouseEvent event) {
        if (instance != null) {
            idleTicks = 0;
            clickX = event.getX() * 1673035203;
            clickY = -1704974661 * event.getY();
            clickTime = EntityKind.nextMonotonicTime(-1866938854) * 9098697700927056333L;
            if (event.isMetaDown()) {
                clickButton = -734568150;
                clickState = -1503522262;
            } else {
                clickButton = -367284075;
                clickState = -751761131;
            }
        }
        if (event.isPopupTrigger())
            event.consume();
    }
    /**
     * Has the same effect as mouseReleased: idleTicks and clickState go to 0 and the pointer
     * position is kept.
     */
    public final synchronized void clearClickState(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        clickState = 0;
    }
    if (event.isPopupTrigger()) {
        event.consume();
    }
}
    public final synchronized void clearClickStateAlt(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        clickState = 0;
    }
    if (event.isPopupTrigger()) {
        event.consume();
    }
}
    public final void consumePopupTriggerAlt(MouseEvent event) {
    if (event.isPopupTrigger()) {
        event.consume();
    }
}
    public final void consumePopupTriggerBoth(MouseEvent event) {
    if (event.isPopupTrigger()) {
        event.consume();
    }
}
    /**
     * Records the entry point, which replaces the outside-the-component pair that mouseExited or
     * the static initializer left in mouseX and mouseY.
     */
    public final synchronized void mouseEntered(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = event.getX() * -1737349905;
        mouseY = 1867996073 * event.getY();
    }
}
    public final synchronized void recordEnterPosition(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = -1737349905 * event.getX();
        mouseY = event.getY() * 1867996073;
    }
}
    /**
     * Has the same effect as mouseExited: it restores the initial outside-the-component pair
     * instead of using the event's coordinates.
     */
    public final synchronized void resetHover(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = 1737349905;
        mouseY = -1867996073;
    }
}
    public final synchronized void recordPressPositionAlt(MouseEvent event) {
        if (instance != null) {
            idleTicks = 0;
            clickX = event.getX() * 1673035203;
            clickY = -1704974661 * event.getY();
            clickTime = EntityKind.nextMonotonicTime(-1470613625) * 9098697700927056333L;
            if (event.isMetaDown()) {
                clickButton = -734568150;
                clickState = -1503522262;
            } else {
                clickButton = -367284075;
                clickState = -751761131;
            }
        }
        if (event.isPopupTrigger())
            event.consume();
    }
    public final synchronized void recordWheelPosition(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = event.getX() * -1303005870;
        mouseY = event.getY() * 1867996073;
    }
}
    public final synchronized void recordExitPosition(MouseEvent event) {
    if (instance != null) {
        idleTicks = 0;
        mouseX = event.getX() * -667162632;
        mouseY = event.getY() * 1867996073;
    }
}
    /**
     * Gaining focus changes nothing. Only losing focus, a release or a detach clears clickState.
     */
    public final void focusGained(FocusEvent event) {
}
    /**
     * When the sprites are absent, this returns null only for revision -443151145 and throws
     * IllegalStateException for any other value. The sprite arguments are not passed on to
     * takeAllSpritesAlt.
     */
    static IndexedSprite[] loadSources(FileArchive archive, int index, int sprite, int revision) {
    // takeAllSpritesAlt is reached only after decodeIfPresent has returned true for this archive,
    // index and sprite.
    if (!SpriteDecoder.decodeIfPresent(archive, index, sprite)) {
        if (revision != -443151145) {
            throw new IllegalStateException();
        }
        return null;
    }
    return SpriteDecoder.takeAllSpritesAlt();
    }
    MouseHandler() {
    }
    static Model[] widgetsA;
    static final int MODE_NONE = 0;
    static {
    // The instance exists as soon as the class is loaded, so the null checks in the handlers pass
    // from the first event onward.
    instance = new MouseHandler();
    // mouse position starts out as "outside the component"
    mouseX = 1737349905;
    mouseY = -1867996073;
    }
    static final int MODE_DEFAULT = 1001;
    static Model[] widgetsB;
    }
