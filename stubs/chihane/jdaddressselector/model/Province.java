// Stand-in for the chihane.jdaddressselector library: one province of the address picker.
package chihane.jdaddressselector.model;

public class Province {
    public String name;
}
