public class Options {
   boolean extendedFlag;
}
