// Stand-in for React Native's DispatchCommandMountItem: a view command waiting to be mounted.
package com.facebook.react.fabric.mounting.mountitems;

public class DispatchCommandMountItem {
}
