// Stand-in for the chihane.jdaddressselector library: one county of the address picker.
package chihane.jdaddressselector.model;

public class County {
    public String name;
}
