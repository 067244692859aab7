/**
 * Maps a base-37 digit to its character: 0 is the underscore, 1 to 26 the letters, 27 to 36 the
 * digits.
 */
public class Base37Table {
   // the base-37 digits of a name: padding, the letters, the digits
   static char[] characters = {'_', 'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v',
         'w', 'x', 'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
}
