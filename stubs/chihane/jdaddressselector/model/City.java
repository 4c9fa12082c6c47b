// Stand-in for the chihane.jdaddressselector library: one city of the address picker.
package chihane.jdaddressselector.model;

public class City {
    public String name;
}
