package com.valvirio.vdk.a.c.cipher;

/**
 * STUFF that the caller can set.
 * 
 */
public class CipherState {
  /**
   * 1 to encrypt, 0 to decrypt
   */
  public int mode;
  
  /** 
   * true to use padding (default==true). 
   */
  public boolean padding;
  
  /**
   * Key Schedule
   */
  public long[] keySchedule;
  
  /**
   * Constructor
   */
  public CipherState() {
    mode = 1;
    padding = true;
    keySchedule = new long[32];
  }
}
