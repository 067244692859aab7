/**
 * Holds one shared IndexedSprite in the static field mainPanel.
 */
public class LoginSprites {
   static IndexedSprite mainPanel;
}
