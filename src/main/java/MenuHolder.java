public class MenuHolder {
}
