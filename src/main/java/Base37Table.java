public class Base37Table {
   static Object[] charTable;
   static char[] characters;
}
