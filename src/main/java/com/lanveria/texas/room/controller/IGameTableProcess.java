/*
 * Empty interface with no members, so implementers take on no methods.
 */
package com.lanveria.texas.room.controller;

public interface IGameTableProcess
{
}
