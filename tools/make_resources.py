#!/usr/bin/env python3
"""Builds the two resources the boot reads, into src/main/resources:

  /o  the text table (GameCanvas.loadStrings): one skipped byte, a little-endian int32 count N,
      N little-endian int32 end offsets (string i is [end(i-1), end(i)), string 0 starts at 0),
      then the UTF-8 text. The texts are in tools/strings.txt, one id a line.
  /s  the sounds (GameHelper.loadSounds): a little-endian int32 count C, C little-endian int32
      offsets, then the C-1 sounds (sound i spans offset i to i+1). Each sound is a small MIDI
      file; ids 7, 8, 9, 10, 12, 13 and 16 are music, the others effects.

Run from the repository root: python3 tools/make_resources.py
Check: python3 tools/make_resources.py --check [id ...] reads both files back the way the game does
and prints the texts of the ids given.
"""
import sys
import os
import struct

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
OUT = os.path.join(ROOT, "src", "main", "resources")

# GameCanvas.unpackStrings sizes its table 870 and its id list reaches 869.
STRING_COUNT = 870


def read_strings(path):
    texts = {}
    for number, line in enumerate(open(path, encoding="utf-8").read().split("\n"), 1):
        if not line.strip() or line.startswith("#"):
            continue
        ident, _, text = line.partition(" ")
        ident = int(ident)
        if len(text) >= 2 and text[0] == '"' and text[-1] == '"':
            text = text[1:-1]
        if ident in texts:
            raise SystemExit("strings.txt line %d: id %d given twice" % (number, ident))
        if not 0 <= ident < STRING_COUNT:
            raise SystemExit("strings.txt line %d: id %d out of range" % (number, ident))
        texts[ident] = text
    return texts


def build_strings(texts):
    data = b""
    ends = []
    for ident in range(STRING_COUNT):
        data += texts.get(ident, "").encode("utf-8")
        ends.append(len(data))
    return b"\0" + struct.pack("<i", STRING_COUNT) + b"".join(struct.pack("<i", e) for e in ends) + data


# ---------------------------------------------------------------- MIDI

NOTE = {"C": 0, "D": 2, "E": 4, "F": 5, "G": 7, "A": 9, "B": 11}
TPQ = 96  # ticks per quarter note


def pitch(name):
    """'C5' -> 72, 'F#3' -> 54, a number stays a number (drum keys)."""
    if name[0].isdigit():
        return int(name)
    n = NOTE[name[0]]
    rest = name[1:]
    if rest.startswith("#"):
        n += 1
        rest = rest[1:]
    elif rest.startswith("b"):
        n -= 1
        rest = rest[1:]
    return 12 * (int(rest) + 1) + n


def vlq(value):
    out = [value & 0x7F]
    value >>= 7
    while value:
        out.insert(0, (value & 0x7F) | 0x80)
        value >>= 7
    return bytes(out)


def track_events(channel, program, line, velocity=100):
    """line: 'C5:1 E5:0.5 R:1 C5+E5+G5:2' in quarter notes. Returns (tick, order, bytes) events."""
    events = []
    if program is not None:
        events.append((0, 0, bytes([0xC0 | channel, program])))
    tick = 0
    for token in line.split():
        notes, _, length = token.partition(":")
        length = int(round(float(length or "1") * TPQ))
        if notes != "R":
            for n in notes.split("+"):
                p = pitch(n)
                events.append((tick, 2, bytes([0x90 | channel, p, velocity])))
                events.append((tick + length - 1, 1, bytes([0x80 | channel, p, 0])))
        tick += length
    return events


def midi(bpm, *parts):
    """parts: (channel, program, line[, velocity]). A format 0 file with one track."""
    events = [(0, 0, b"\xff\x51\x03" + struct.pack(">I", 60000000 // bpm)[1:])]
    for part in parts:
        events += track_events(*part)
    events.sort(key=lambda e: (e[0], e[1]))
    body = b""
    now = 0
    for tick, _, data in events:
        body += vlq(tick - now) + data
        now = tick
    body += b"\x00\xff\x2f\x00"
    return (b"MThd" + struct.pack(">IHHH", 6, 0, 1, TPQ)
            + b"MTrk" + struct.pack(">I", len(body)) + body)


DRUM = 9
SOUNDS = [
    # 0 effect: ball kick (bass drum and low tom)
    midi(240, (DRUM, None, "36+45:1")),
    # 1 effect: ball off the post (wood block)
    midi(240, (DRUM, None, "76:0.5 77:0.5")),
    # 2 effect: crowd "ooh" (choir rising and falling)
    midi(120, (0, 52, "C4+E4+G4:0.5 D4+F4+A4:0.5 C4+E4+G4:1", 90)),
    # 3 effect: menu select (two square-wave blips)
    midi(240, (0, 80, "C6:0.5 G6:1", 90)),
    # 4 effect: penalty missed (trombone falling)
    midi(120, (0, 57, "G3:0.5 D3:1.5")),
    # 5 effect: hand claps
    midi(240, (DRUM, None, "39:0.5 39:0.5 39:1")),
    # 6 effect: referee's whistle (short, long)
    midi(180, (0, 78, "B6:0.5 R:0.25 B6:1.5", 120)),
    # 7 music: victory
    midi(132, (0, 61, "C5:0.5 E5:0.5 G5:1 E5:0.5 G5:0.5 C6:2 A5:0.5 G5:0.5 F5:0.5 E5:0.5 D5:1 G5:1 C6:3 R:1"),
         (1, 33, "C3:2 G2:2 C3:2 G2:2 F2:2 G2:2 C3:4"),
         (DRUM, None, "36:1 38:1 36:1 38:1 36:1 38:1 36:1 38:1 36:1 38:1 36:1 38:1 49:4", 80)),
    # 8 music: full time
    midi(96, (0, 0, "E5:1 D5:0.5 C5:0.5 D5:1 G4:1 C5:1 E5:1 D5:2 C5:1 B4:0.5 A4:0.5 B4:1 G4:1 C5:4"),
         (1, 32, "C3:4 G2:4 A2:4 G2:4")),
    # 9 music: kick-off fanfare
    midi(120, (0, 56, "G4:0.5 G4:0.5 C5:1 E5:1 G5:2 E5:0.5 G5:0.5 C6:3"),
         (1, 57, "C3:2 C3:2 G2:2 C3:3")),
    # 10 music: half time
    midi(100, (0, 48, "A4:1 C5:1 E5:2 D5:1 C5:1 B4:2 A4:1 B4:1 C5:1 E5:1 A4:4"),
         (1, 42, "A2:4 E2:4 F2:4 A2:4")),
    # 11 effect: goal (brass arpeggio and chord)
    midi(200, (0, 61, "C5:0.5 E5:0.5 G5:0.5 C6+E6+G6:2.5", 120), (DRUM, None, "49:4", 110)),
    # 12 music: menu theme
    midi(120, (0, 81, "E5:1 G5:0.5 A5:0.5 G5:1 E5:1 D5:1 E5:0.5 D5:0.5 C5:2 "
                      "E5:1 G5:0.5 A5:0.5 C6:1 A5:1 G5:1 E5:0.5 D5:0.5 C5:2", 90),
         (1, 38, "C3:1 C3:1 G2:1 G2:1 A2:1 A2:1 F2:1 G2:1 C3:1 C3:1 G2:1 G2:1 A2:1 F2:1 G2:1 C3:1"),
         (DRUM, None, "36:1 42:0.5 42:0.5 38:1 42:1 " * 4, 70)),
    # 13 music: competition theme
    midi(112, (0, 61, "D5:1 F#5:1 A5:2 G5:1 F#5:1 E5:2 D5:1 E5:1 F#5:1 G5:1 A5:2 D6:2", 100),
         (1, 33, "D3:2 D3:2 A2:2 A2:2 G2:2 A2:2 D3:4"),
         (DRUM, None, "36:1 38:1 " * 8, 75)),
    # 14 effect: menu move (xylophone tick)
    midi(240, (0, 13, "E6:0.5", 90)),
    # 15 effect: bounce (melodic tom)
    midi(240, (0, 117, "G3:0.5 C3:0.5", 100)),
    # 16 music: second menu theme
    midi(126, (0, 4, "G4:0.5 C5:0.5 E5:1 D5:0.5 C5:0.5 A4:1 G4:0.5 A4:0.5 C5:1 D5:2 "
                     "G4:0.5 C5:0.5 E5:1 F5:0.5 E5:0.5 D5:1 C5:0.5 D5:0.5 E5:1 C5:2", 95),
         (1, 33, "C3:2 F2:2 C3:2 G2:2 C3:2 F2:2 G2:2 C3:2"),
         (DRUM, None, "36:1 42:1 38:1 42:1 " * 4, 65)),
]


def build_sounds(sounds):
    count = len(sounds) + 1
    offsets = []
    pos = 0
    for blob in sounds:
        offsets.append(pos)
        pos += len(blob)
    offsets.append(pos)
    return struct.pack("<i", count) + b"".join(struct.pack("<i", o) for o in offsets) + b"".join(sounds)


def check(ids):
    """Reads /o as GameCanvas.loadStrings/getString do, /s as GameHelper.loadSounds does."""
    data = open(os.path.join(OUT, "o"), "rb").read()
    count = struct.unpack_from("<i", data, 1)[0]
    ends = [0] + [struct.unpack_from("<i", data, 5 + 4 * i)[0] for i in range(count)]
    text = data[5 + 4 * count:]
    assert len(text) == ends[count], "text length %d, last end offset %d" % (len(text), ends[count])

    def get_string(ident):
        if ident + 1 > count or ends[ident + 1] == ends[ident]:
            return None
        return text[ends[ident]:ends[ident + 1]].decode("utf-8")

    print("o: %d ids, %d with text" % (count, sum(1 for i in range(count) if get_string(i) is not None)))
    for ident in ids:
        print("  %d: %r" % (ident, get_string(ident)))
    data = open(os.path.join(OUT, "s"), "rb").read()
    count = struct.unpack_from("<i", data, 0)[0]
    offsets = [struct.unpack_from("<i", data, 4 + 4 * i)[0] for i in range(count)]
    pos = 4 + 4 * count
    for i in range(count - 1):
        blob = data[pos:pos + offsets[i + 1] - offsets[i]]
        pos += len(blob)
        kind = "wav" if blob[:4] == b"RIFF" else "amr" if blob[:5] == b"#!AMR" else "midi"
        assert blob[:4] == b"MThd" and blob[-3:] == b"\xff\x2f\x00", "sound %d is not a MIDI file" % i
        print("  sound %d: %s, %d bytes" % (i, kind, len(blob)))
    assert pos == len(data), "%d bytes after the last sound" % (len(data) - pos)


def main():
    os.makedirs(OUT, exist_ok=True)
    texts = read_strings(os.path.join(ROOT, "tools", "strings.txt"))
    with open(os.path.join(OUT, "o"), "wb") as f:
        f.write(build_strings(texts))
    with open(os.path.join(OUT, "s"), "wb") as f:
        f.write(build_sounds(SOUNDS))
    print("o: %d ids, %d with text; s: %d sounds" % (STRING_COUNT, len(texts), len(SOUNDS)))


if __name__ == "__main__":
    if sys.argv[1:2] == ["--check"]:
        check([int(a) for a in sys.argv[2:]])
    else:
        main()
