public class Model extends DrawUtil {
}
