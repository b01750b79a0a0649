// Stand-in for the host's description of an available update; nothing here reads it.
package com.mathworks.addons_common;

public class UpdateMetadata {
}
