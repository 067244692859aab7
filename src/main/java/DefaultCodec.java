/*
 * Adds up mouse wheel rotation for a component and hands out the total once per read.
 * mouseWheelMoved adds each rotation, times a constant, into delta. Each consume method multiplies
 * delta by another constant, returns that, and resets delta to zero. These methods are
 * synchronized, so a wheel event can't land between the read and the reset.
 */
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

public class DefaultCodec extends Codec implements MouseWheelListener {
   int delta = 0;

   public synchronized int consumeDelta() {
      int result = this.delta * 721629875;
      this.delta = 0;
      return result;
   }

   public void attachWithFlag(Component component, byte flags) {
      component.addMouseWheelListener(this);
   }

   public void detachWithFlag(Component component, int flags) {
      component.removeMouseWheelListener(this);
   }

   public synchronized void mouseWheelMoved(MouseWheelEvent event) {
      this.delta += event.getWheelRotation() * 1521536123;
   }

   public synchronized int consumeDeltaScaled(byte flags) {
      int result = this.delta * 721629875;
      this.delta = 0;
      return result;
   }

   public void attach(Component component) {
      component.addMouseWheelListener(this);
   }

   public void detach(Component component) {
      component.removeMouseWheelListener(this);
   }

   DefaultCodec() {
   }

   public void detachFrom(Component component) {
      component.removeMouseWheelListener(this);
   }

   public synchronized int consumeDeltaAlt() {
      int result = this.delta * 721629875;
      this.delta = 0;
      return result;
   }
}
