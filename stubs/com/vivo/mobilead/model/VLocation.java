// Stand-in for vivo's ad SDK (com.vivo.mobilead), which no registry serves.
package com.vivo.mobilead.model;

public class VLocation {
}
