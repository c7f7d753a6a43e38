#!/usr/bin/env python3
"""Writes the pitch maps that GameCanvas.loadMap reads with loadResource/readBlock:
/o1 and /o2 (layer 0 of the stadiums' two maps) and /o11 and /o21 (their layer 1).

Archive layout (little-endian): u16 block count; u16 segment count (1 here, so no "name.k" files);
u16 first block of each segment; u32 offset of each block and one past the last, counted from the
start of the file; each block is one byte that is skipped, then its data.
Blocks: 0 = tiles, 180 a row, 255 = none (a tile of the tile set /1, /2 or /3 otherwise);
1 = flip bits, 2 a tile, four tiles a byte, highest bits first.
Placeholder: layer 0 is tile 0 everywhere (a blank tile), layer 1 is empty.
"""
import os
import struct

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')
WIDTH, HEIGHT = 180, 80          # 2880 x 1280 map pixels


def archive(blocks):
    at = 6 + 4 * (len(blocks) + 1)
    offsets = []
    for b in blocks:
        offsets.append(at)
        at += 1 + len(b)
    offsets.append(at)
    head = struct.pack('<HHH', len(blocks), 1, 0) + struct.pack('<%dI' % len(offsets), *offsets)
    return head + b''.join(b'\0' + b for b in blocks)


def main():
    flips = bytes(WIDTH * HEIGHT // 4)
    layers = {'o1': 0, 'o2': 0, 'o11': 255, 'o21': 255}
    for name, tile in layers.items():
        with open(os.path.join(RES, name), 'wb') as f:
            f.write(archive([bytes([tile]) * (WIDTH * HEIGHT), flips]))


if __name__ == '__main__':
    main()
