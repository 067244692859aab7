/**
 * Plain record: shape, rotation, texture, four underlay and four overlay ints, two colours.
 */
public class MenuHolder {
   int shape;
   int rotation;
   int texture;
   int[] underlay = new int[4];
   int[] overlay = new int[4];
   int underlayColour;
   int overlayColour;
}
