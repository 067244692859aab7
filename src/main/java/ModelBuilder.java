public class ModelBuilder extends ForwardingWidget {
}
