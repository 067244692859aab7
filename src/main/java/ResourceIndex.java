public class ResourceIndex {
}
