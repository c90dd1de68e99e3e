// Stand-in for net.minecraft.client.Options (host API), written for this project.
package net.minecraft.client;

public class Options {
    public boolean f_92062_;
}
