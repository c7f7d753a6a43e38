#!/usr/bin/env python3
"""Writes src/main/resources/d, the team database that GameScreen.loadTeamData/loadUnit read.

Layout (shorts big-endian, as GameCanvas.readShortAt reads them):
  0..91          strength of each team (GameScreen2 simulates matches with it)
  92 + 14t       header: short name id, byte name length, 3 ASCII short name bytes,
                 4 kit bytes (high nibble home, low nibble away: shirt, shorts, socks, trim),
                 formation byte (record of /f7), 3 bytes of packed team ratings
  1380 + 7(16t+p) player: short name id, byte (name length << 4 | position bits),
                 byte of four inverted 2-bit stats, byte (two inverted 2-bit stats, role nibble),
                 appearance byte (skin, hair, look code), flags byte
  11684 + id     name pool (one byte a character)
Names come from teams.txt and players.txt beside this file; the numbers are made from the team id.
"""
import os

HERE = os.path.dirname(os.path.abspath(__file__))
OUT = os.path.join(HERE, '..', 'src', 'main', 'resources', 'd')
FORMATIONS = 4          # formation bytes 0..3: /f7 must hold at least this many records
POSITIONS = [0, 1, 1, 1, 1, 2, 2, 2, 2, 4, 4, 0, 1, 2, 4, 2]  # 0 keeper, 1 defender, 2 midfielder, 4 forward


def lines(name):
    with open(os.path.join(HERE, name), encoding='latin-1') as f:
        return [l.rstrip('\n') for l in f if l.strip() and not l.startswith('#')]


def main():
    teams = [l.split(';') for l in lines('teams.txt')]
    players = lines('players.txt')
    assert len(teams) == 92 and len(players) == 16
    data = bytearray(11684)
    pool = bytearray()

    def name(text):
        if text.encode('latin-1') not in pool:
            pool.extend(text.encode('latin-1'))
        return pool.find(text.encode('latin-1')), len(text)

    for t, (team, short) in enumerate(teams):
        data[t] = 50 + t * 37 % 41
        h = 92 + 14 * t
        i, n = name(team)
        data[h:h + 3] = bytes([i >> 8, i & 255, n])
        data[h + 3:h + 6] = short.encode('ascii')[:3].ljust(3)
        g = t // 16
        home = [t % 16, (t * 3 + g + 1) % 16, (t * 5 + 2 * g + 2) % 16, (t * 7 + 3 * g + 3) % 16]
        away = [(t + 8) % 16, (t * 3 + g + 9) % 16, (t * 5 + 2 * g + 10) % 16, (t * 7 + 3 * g + 11) % 16]
        for k in range(4):
            data[h + 6 + k] = home[k] << 4 | away[k]
        data[h + 10] = t % FORMATIONS
        data[h + 11] = (t % 4) << 6 | (t // 4 % 4) << 4 | (t // 16 % 4) << 2 | (t + 1) % 4
        data[h + 12] = (t // 2 % 4) << 6 | (t // 8 % 4) << 4
        data[h + 13] = (t * 5 + g) % 16 << 4 | (t * 11 + g) % 16
        for p in range(16):
            r = 1380 + 7 * (16 * t + p)
            i, n = name(players[p])
            data[r:r + 3] = bytes([i >> 8, i & 255, (n & 15) << 4 | POSITIONS[p]])
            data[r + 3] = sum(((t + p + k * 5) % 4) << (2 * k) for k in range(4))
            data[r + 4] = ((t + 2 * p) % 4) << 6 | ((t * 3 + p) % 4) << 4 | (4 if p == 9 else 0)
            data[r + 5] = ((t + p) % 4) << 6 | ((t * 3 + p) % 4) << 2 | (p * 7 + t) % 3
            data[r + 6] = 1 << (t + p) % 8 if p % 5 == 2 else 0
    data.extend(pool)
    assert len(data) <= 23000
    with open(OUT, 'wb') as f:
        f.write(data)


if __name__ == '__main__':
    main()
