public class SubInterface {
}
