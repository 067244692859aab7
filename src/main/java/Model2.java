public class Model2 extends ForwardingWidget {
}
