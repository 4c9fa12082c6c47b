// Stand-in for the chihane.jdaddressselector library: one street of the address picker.
package chihane.jdaddressselector.model;

public class Street {
    public String name;
}
