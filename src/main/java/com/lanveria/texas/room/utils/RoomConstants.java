/*
 * The class is empty, with no fields, methods or constructors.
 */
package com.lanveria.texas.room.utils;

public class RoomConstants {
}
