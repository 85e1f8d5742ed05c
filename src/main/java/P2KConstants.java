/**
 * Groups the integer codes the device classes share: top-level command and request codes,
 * handshake replies, parameter numbers, name kinds, and subcodes for dump, screen, remote-control
 * and compare messages. Every top-level command, request and handshake code is at most 0x7F, and
 * each top-level *_REQ code is one above its *_DATA partner, e.g. PARM_REQ 0x02 after PARM_DATA
 * 0x01. Parameter numbers exceed 127 and match the *_MSB values under integer division by 128:
 * channel numbers 129–139 give 1, 385 gives 3, and master effects numbers 513–528 give 4.
 * Implementing classes can use these names unqualified.
 */
public interface P2KConstants {

  public static final int MFG_ID = 0x18;
  public static final int PRODUCT_ID = 0x0F;

  public static final int EDIT_MESSAGE = 0x55;

  public static final int PARM_DATA =        0x01;
  public static final int PARM_REQ =         0x02;
  public static final int PARM_DEFAULTS_DATA =         0x03;
  public static final int PARM_DEFAULTS_REQ =         0x04;

  public static final int HARDWARE_CONFIG_DATA = 0x09;
  public static final int HARDWARE_CONFIG_REQ =  0x0A;

  public static final int GENERIC_NAME_DATA =  0x0B;
  public static final int GENERIC_NAME_REQ =   0x0C;

  public static final int DUMP_PRESET_DATA = 0x10;
  public static final int DUMP_PRESET_REQ = 0x11;

  public static final int DUMP_MULTIMODE_DATA = 0x12;
  public static final int DUMP_MULTIMODEMAP_REQ = 0x13;

  public static final int DUMP_PROGCHGMAP_DATA = 0x16;
  public static final int DUMP_PROGCHGMAP_REQ = 0x17;

  public static final int DUMP_SCREEN_DATA = 0x1A;
  public static final int DUMP_SCREEN_REQ = 0x1B;

  public static final int DUMP_MULTISETUP_DATA = 0x1C;
  public static final int DUMP_MULTISETUP_REQ = 0x1D;

  public static final int COPY_PRESET_CMD = 0x20;
  public static final int COPY_PRESET_COMMON_CMD = 0x21;
  public static final int COPY_PRESET_EFFECTS_CMD = 0x23;
  public static final int COPY_PRESET_LINK_CMD = 0x24;
  public static final int COPY_PRESET_LAYER_CMD = 0x25;
  public static final int COPY_PRESET_LAYER_COMMON_CMD = 0x26;
  public static final int COPY_PRESET_LAYER_FILTER_CMD = 0x27;
  public static final int COPY_PRESET_LAYER_LFO_CMD = 0x28;
  public static final int COPY_PRESET_LAYER_ENV_CMD = 0x29;
  public static final int COPY_PRESET_LAYER_CORDS_CMD = 0x2A;

  public static final int COPY_MASTER_CMD = 0x2C;

  public static final int SOLO_LAYER_CMD = 0x30;
  public static final int SOLO_LAYER_OFF_CMD = 0x31;
  public static final int MUTE_LAYER_CMD = 0x32;
  public static final int MUTE_LAYER_OFF_CMD = 0x33;
  public static final int RESTORE_ALL_LAYERS_CMD = 0x34;

  public static final int REMOTE_CONTROL_CMD = 0x40;
  public static final int REMOTE_COMPARE_DATA =    0x50;
  public static final int REMOTE_COMPARE_REQ =     0x51;
  public static final int REMOTE_ERROR_DATA =    0x70;

  public static final int RANDOMIZE_PRESET_CMD = 0x71;
  public static final int RANDOMIZE_PRESET_SEED_CMD =         0x72;

  public static final int HANDSHAKE_EOF = 0x7B;
  public static final int HANDSHAKE_WAIT = 0x7C;
  public static final int HANDSHAKE_CANCEL = 0x7D;
  public static final int HANDSHAKE_NAK = 0x7E;
  public static final int HANDSHAKE_ACK = 0x7F;

  public static final int PARM_CHANNEL_MSB =        0x01;

  public static final int PARM_CHANNEL_PRESET = 130;
  public static final int PARM_CHANNEL_VOLUME = 131;
  public static final int PARM_CHANNEL_PAN    = 132;
  public static final int PARM_CHANNEL_MIXOUT = 133;
  public static final int PARM_CHANNEL_134    = 134;
  public static final int PARM_CHANNEL_ENABLE = 135;
  public static final int PARM_CHANNEL_BANKMAP = 136;
  public static final int PARM_CHANNEL_RCVPRGCHG = 137;
  public static final int PARM_CHANNEL_ROMID  = 138;

  public static final int PARM_CHANNEL_EDIT   = 129;
  public static final int PARM_CHANNEL_BASIC  = 139;

  public static final int PARM_MASTER_MSB = 2;
  public static final int PARM_MASTER_MIDI_MSB = 3;
  public static final int PARM_MASTER_MIDI_MODE = 385;
  public static final int PARM_MASTER_EFFECTS_MSB = 4;
  public static final int PARM_MASTER_EFFECTS_A_ALG = 513;
  public static final int PARM_MASTER_EFFECTS_A_DECAY = 514;
  public static final int PARM_MASTER_EFFECTS_A_HFDAMP = 515;
  public static final int PARM_MASTER_EFFECTS_B_SEND_A = 516;
  public static final int PARM_MASTER_EFFECTS_A_MIX_MAIN = 517;
  public static final int PARM_MASTER_EFFECTS_A_MIX_SUB1 = 518;
  public static final int PARM_MASTER_EFFECTS_A_MIX_SUB2 = 519;
  public static final int PARM_MASTER_EFFECTS_B_ALG = 520;
  public static final int PARM_MASTER_EFFECTS_B_FEEDBACK = 521;
  public static final int PARM_MASTER_EFFECTS_B_LFORATE = 522;
  public static final int PARM_MASTER_EFFECTS_B_DELAY = 523;
  public static final int PARM_MASTER_EFFECTS_B_MIX_MAIN = 524;
  public static final int PARM_MASTER_EFFECTS_B_MIX_SUB1 = 525;
  public static final int PARM_MASTER_EFFECTS_B_MIX_SUB2 = 526;
  public static final int PARM_MASTER_EFFECTS_A_MIX_SUB3 = 527;
  public static final int PARM_MASTER_EFFECTS_B_MIX_SUB3 = 528;

  public static final int NAME_PRESET =         1;
  public static final int NAME_INSTRUMENT =         2;
  public static final int NAME_ARP =         3;
  public static final int NAME_SETUP =         4;
  public static final int NAME_DEMO =         5;
  public static final int NAME_RIFF =         6;
  public static final int NAME_PATTERN =         7;
  public static final int NAME_SONG =         8;

  public static final int DUMP_PRESET_HEADER_CLOSEDLOOP    =        1;
  public static final int DUMP_PRESET_DATA_CLOSEDLOOP    =         2;
  public static final int DUMP_PRESET_HEADER_OPENLOOP    =        3;
  public static final int DUMP_PRESET_DATA_OPENLOOP    =         4;
  public static final int DUMP_PRESET_DATA_COMMON    =        16;
  public static final int DUMP_PRESET_DATA_COMMON_GENERAL    =         17;
  public static final int DUMP_PRESET_DATA_COMMON_EFFECTS    =         19;
  public static final int DUMP_PRESET_DATA_COMMON_LINKS    =         20;
  public static final int DUMP_PRESET_DATA_LAYER    =         32;
  public static final int DUMP_PRESET_DATA_LAYER_COMMON    =         33;
  public static final int DUMP_PRESET_DATA_LAYER_FILTER    =         34;
  public static final int DUMP_PRESET_DATA_LAYER_LFO    =         35;
  public static final int DUMP_PRESET_DATA_LAYER_ENV    =         36;
  public static final int DUMP_PRESET_DATA_LAYER_CORDS    =         37;

  public static final int DUMP_PRESET_REQ_CLOSEDLOOP =        2;
  public static final int DUMP_PRESET_REQ_OPENLOOP =        4;
  public static final int DUMP_PRESET_REQ_COMMON =        0x10;
  public static final int DUMP_PRESET_REQ_COMMON_GENERAL =         17;
  public static final int DUMP_PRESET_REQ_COMMON_EFFECTS =         18;
  public static final int DUMP_PRESET_REQ_COMMON_LINKS =         19;
  public static final int DUMP_PRESET_REQ_LAYER =         32;
  public static final int DUMP_PRESET_REQ_LAYER_COMMON =         33;
  public static final int DUMP_PRESET_REQ_LAYER_FILTER =         34;
  public static final int DUMP_PRESET_REQ_LAYER_LFO =         35;
  public static final int DUMP_PRESET_REQ_LAYER_ENV =         36;
  public static final int DUMP_PRESET_REQ_LAYER_CORDS =         37;

  public static final int DUMP_SCREEN_DATA_MESSAGE =         1;
  public static final int DUMP_SCREEN_DATA_CHARACTER_PALETTE =         2;
  public static final int DUMP_SCREEN_DATA_COMPARE =         3;

  public static final int DUMP_SCREEN_REQ_MESSAGE  =         1;
  public static final int DUMP_SCREEN_REQ_CHARACTER_PALETTE =         2;
  public static final int DUMP_SCREEN_REQ_COMPARE =         3;

  public static final int REMOTE_CONTROL_OPEN =         0x10;
  public static final int REMOTE_CONTROL_CLOSE =         0x11;
  public static final int REMOTE_CONTROL_BUTTON =         0x20;
  public static final int REMOTE_CONTROL_ENCODER =         0x22;
  public static final int REMOTE_CONTROL_LEDS =         0x23;

  public static final int REMOTE_COMPARE_DATA_PRESET =         1;
  public static final int REMOTE_COMPARE_DATA_PRESET_COMMON =         2;
  public static final int REMOTE_COMPARE_DATA_PRESET_COMMON_GENERAL =         3;
  public static final int REMOTE_COMPARE_DATA_PRESET_COMMON_EFFECTS =         6;
  public static final int REMOTE_COMPARE_DATA_PRESET_MASTER_EFFECTS =         7;
  public static final int REMOTE_COMPARE_DATA_PRESET_COMMON_LINK =         8;
  public static final int REMOTE_COMPARE_DATA_PRESET_LAYER =         9;
  public static final int REMOTE_COMPARE_DATA_PRESET_LAYER_GENERAL =         10;
  public static final int REMOTE_COMPARE_DATA_PRESET_LAYER_FILTER =         11;
  public static final int REMOTE_COMPARE_DATA_PRESET_LAYER_LFO =         12;
  public static final int REMOTE_COMPARE_DATA_PRESET_LAYER_ENV =         13;

  public static final int REMOTE_COMPARE_REQ_PRESET =         1;
  public static final int REMOTE_COMPARE_REQ_PRESET_COMMON =         2;
  public static final int REMOTE_COMPARE_REQ_PRESET_COMMON_GENERAL =         3;
  public static final int REMOTE_COMPARE_REQ_PRESET_COMMON_EFFECTS =         6;
  public static final int REMOTE_COMPARE_REQ_PRESET_MASTER_EFFECTS =         7;
  public static final int REMOTE_COMPARE_REQ_PRESET_COMMON_LINK =         8;
  public static final int REMOTE_COMPARE_REQ_PRESET_LAYER =         9;
  public static final int REMOTE_COMPARE_REQ_PRESET_LAYER_GENERAL =         10;
  public static final int REMOTE_COMPARE_REQ_PRESET_LAYER_FILTER =         11;
  public static final int REMOTE_COMPARE_REQ_PRESET_LAYER_LFO =         12;
  public static final int REMOTE_COMPARE_REQ_PRESET_LAYER_ENV =         13;

}
