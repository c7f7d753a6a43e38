#!/usr/bin/env python3
"""Writes the blank palette images that GameCanvas.loadImage reads (placeholders: one transparent colour).

Layout (little-endian): 8 bytes skipped; u16 width; u16 height; 10 bytes skipped; u8 palette count;
u8 palette size; the palettes as int32 ARGB; u16 format tag; u16 data size; data. Tag 25840 packs
one pixel run a byte: palette index in the low bits, run length - 1 above them (a palette of one
colour leaves all 8 bits to the run).
Sizes are those of the pictures as they stand in the files: device-oriented images (drawn with
Draw.drawSprite or Graphics.drawImage) are stored turned, landscape ones (Draw.drawImage) as seen.
"""
import os
import struct

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

IMAGES = {
    'flags': (14 * 93, 21),   # flagsImage: team flags 21 x 14 (landscape), team t at column 1288 - 14 t, device-oriented
    'cards': (12, 72),        # cardsImage: 6 icons 10 x 10 on a 12 px pitch (form, cards), landscape
    'face1': (44, 40),        # faceImage1: icon left of the hand panel (sub-phase 2), landscape
    'face2': (44, 40),        # faceImage2: the same icon otherwise, landscape
    'side': (96, 50),         # sideImage: picture at the right of the message band, landscape
    'goal': (78, 60),         # goalImage: banner centred on x 240 at y 80, landscape
    'score': (18, 200),       # scoreBoardImage: top-left score box 200 x 18, device-oriented
    'status': (33, 108),      # statusPanelImage: bottom-right panel 108 x 33, device-oriented
}


def blank(w, h):
    runs = bytearray()
    left = w * h
    while left > 0:
        n = min(left, 256)
        runs.append(n - 1)
        left -= n
    return (bytes(8) + struct.pack('<HH', w, h) + bytes(10) + bytes([1, 1]) + struct.pack('<i', 0)
            + struct.pack('<HH', 25840, len(runs)) + bytes(runs))


def main():
    for name, (w, h) in IMAGES.items():
        with open(os.path.join(RES, name), 'wb') as f:
            f.write(blank(w, h))


if __name__ == '__main__':
    main()
