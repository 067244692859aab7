public class MenuHolder {
   static ClientSettings settings;
}
