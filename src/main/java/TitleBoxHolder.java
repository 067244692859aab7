/**
 * Keeps the title box sprite; setGameState(30) clears it on entering the game.
 */
public class TitleBoxHolder {
   static IndexedSprite titleBox;
}
