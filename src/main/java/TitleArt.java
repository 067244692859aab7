public class TitleArt {
   static Model leftBackground;
}
